/*
 * Shows the drawing catalogue as a grid. onCreateView reads the bundled JSON into the static list
 * inform and hands that list to LazyAdapter. A tap on a cell starts DrawingActivity with the
 * cell's position. Because inform is static, it stays filled after the fragment is gone and other
 * code can read it by index. LazyAdapter turns each entry into a cell showing the main image,
 * loaded through Picasso, and a step count.
 */
package bralerex.learnhowtodraw.trees;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import bralerex.learnhowtodraw.utilities.GetSet;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";
    /**
     * Shared by every instance and refilled on each onCreateView. Grid positions follow the order
     * of this list, which is the order of the JSON array.
     */
    public static ArrayList<GetSet> inform = new ArrayList<GetSet>();
    GridView gridHome;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_home, null);
        gridHome = view.findViewById(R.id.gridHome);
        // Must run before the adapter is set so that getCount sees the whole list. On a read or
        // parse error, the list keeps whatever entries were added before the failure, which may be
        // none.
        loadCatalogue();
        gridHome.setAdapter(new LazyAdapter(getActivity(), inform));
        gridHome.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent ii = new Intent(getActivity(), DrawingActivity.class);
                // The position is the index of the tapped entry in inform; for example, the third
                // cell sends 2.
                ii.putExtra("EXTRA_position", position);
                startActivity(ii);
            }
        });
        return view;
    }

    // reads the drawings from assets/trees.json: [{"title", "main_img", "step_imgs": [...]}, ...]
    void loadCatalogue() {
        // Without this, every new view of the fragment would append the catalogue again to the
        // static list.
        inform.clear();
        try {
            InputStream in = getActivity().getAssets().open("trees.json");
            // The buffer is sized from available() and filled by a single read call.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            JSONArray trees = new JSONArray(new String(buffer, "UTF-8"));
            for (int i = 0; i < trees.length(); i++) {
                JSONObject tree = trees.getJSONObject(i);
                // getJSONArray and getString throw JSONException when a key is missing. That ends
                // the loop and leaves the entries read so far in inform.
                JSONArray steps = tree.getJSONArray("step_imgs");
                String[] step_imgs = new String[steps.length()];
                for (int j = 0; j < steps.length(); j++) {
                    step_imgs[j] = steps.getString(j);
                }
                GetSet getSet = new GetSet();
                getSet.setTitle(tree.getString("title"));
                getSet.setMain_img(tree.getString("main_img"));
                getSet.setStep_imgs(step_imgs);
                inform.add(getSet);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "catalogue not read", e);
        }
    }

    public class LazyAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<GetSet> data;

        public LazyAdapter(Activity a, ArrayList<GetSet> d) {
            data = d;
            inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the GetSet entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A recycled cell passed in by the grid is reused; only a fresh cell is inflated.
            if (convertView == null)
                vi = inflater.inflate(R.layout.custom_main, null);
            ImageView img_cell = vi.findViewById(R.id.img_cell);
            // main_img holds a file name whose last four characters are cut off. For example,
            // "oak.png" becomes "oak", which is then looked up as a drawable in the app's package.
            // A name shorter than four characters makes substring throw.
            String newString = data.get(position).getMain_img();
            // drop the file extension to get the drawable resource name
            int imgid = getResources().getIdentifier(newString.substring(0, newString.length() - 4), "drawable",
                    getActivity().getPackageName());
            // getIdentifier returns 0 when no drawable has that name. fit() scales the image to
            // the ImageView's measured size.
            Picasso.with(getActivity()).load(imgid).fit().into(img_cell);
            // The label is the number of step images minus one; for example, four step images give
            // "3 Steps". The font is created from assets each time a cell is bound.
            TextView tv_lvltitle = vi.findViewById(R.id.txt_steps);
            tv_lvltitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "font/junegull.ttf"));
            // N as a favourite of this drawing stores it
            tv_lvltitle.setText((data.get(position).getStep_imgs().length - 1) + " Steps");
            return vi;
        }
    }
}
