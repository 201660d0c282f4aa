/*
 * Fills a navigation drawer list with rows from the drawercell layout. Each position pairs an icon
 * from imgArr with a label from arr at the same index. The row count comes from arr, and both the
 * item and its id are just the position.
 */
package bralerex.learnhowtodraw.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bralerex.learnhowtodraw.trees.R;

public class DrawerAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context activity;
    /**
     * Must keep the same length and order as arr, because getView indexes both with pos. Both hold
     * 8 entries now, and a shorter imgArr would throw ArrayIndexOutOfBoundsException.
     */
    int [] imgArr = {R.drawable.icon_home,R.drawable.icon_mywork,R.drawable.icon_fav,  R.drawable.icon_aboutus,R.drawable.icon_privacypolicy,R.drawable.icon_shareapp,
            R.drawable.icon_rateapp,
            R.drawable.icon_exitapp};
    public static String[] arr = {"Home","My Work","Favorites","About Us","Privacy Policy","Share App","Rate App","Exit App"};
    public DrawerAdapter(Context a) {

        activity = a;
        inflater = (LayoutInflater)a.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public int getCount() {

        return arr.length;

    }

    /**
     * Returns the position itself boxed as an Integer, not the label.
     */
    public Object getItem(int pos) {

        return pos;

    }

    public long getItemId(int pos) {

        return pos;

    }

    public View getView(int pos, View v, ViewGroup vg) {

        // Inflates a new row only when the list passes no recycled view to reuse.
        if (v == null) {

            v = inflater.inflate(R.layout.drawercell, null);

        }
        // Both fonts are read from assets on every getView call, and only the drawer font is
        // applied to the label.
        Typeface tfButton = Typeface.createFromAsset(activity.getAssets(), "font/Russo_One.ttf");
        Typeface tfDrawer = Typeface.createFromAsset(activity.getAssets(), "font/junegull.ttf");
        TextView tvDrawer = v.findViewById(R.id.txtDrawer);
        ImageView imgdrawer = v.findViewById(R.id.imageView);
        imgdrawer.setImageResource(imgArr[pos]);
        tvDrawer.setText(arr[pos]);
        tvDrawer.setTypeface(tfDrawer);
        return v;

    }

}
