/*
 * Shows every row of the "tattoo" table as a grid of thumbnails with step counts, and opens
 * DrawingActivity for the tapped row. onCreateView sets up a banner and an interstitial ad, then
 * starts getList, and onResume starts it again. getList reads the rows through DBAdapter on a
 * worker thread into its own list. On the main thread it then swaps that list into inform and
 * either shows the empty-state text or binds LazyAdapter1 to the grid. Item taps bump a click
 * counter kept in MyApplication, which decides when the interstitial is shown; the ad callbacks
 * reload it after it is hidden or fails.
 */
package bralerex.learnhowtodraw.trees;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import bralerex.learnhowtodraw.utilities.Constants;
import bralerex.learnhowtodraw.utilities.DBAdapter;
import bralerex.learnhowtodraw.utilities.Favgetset;
import bralerex.learnhowtodraw.utilities.MyApplication;

public class MyFavoritesFragment extends Fragment implements MaxAdListener, MaxAdViewAdListener {

    private static final String TAG = "FavoriteFragment";
    GridView gridFav;
    Cursor cur = null;
    SQLiteDatabase db;
    Typeface typeface, junegull_font;
    ProgressDialog progressDialog;
    String level, step, main_image;
    String Title, iposition;
    TextView txt_title, txt_data;
    Typeface txt_name_typeface;
    /**
     * Backing list for the grid and its click handler; it is replaced wholesale, never appended
     * to, so a reload cannot mix old and new rows.
     */
    ArrayList<Favgetset> inform;
    DBAdapter myDbHelper;
    /**
     * The counter is re-read from MyApplication on every click so other screens share it; the
     * threshold is read once in onCreateView.
     */
    int globalClickCounter, globalClickThreshold;
    MyApplication globalMyApp;
    private MaxInterstitialAd interstitialAd;
    /**
     * Consecutive failed ad loads, used as the exponent of the retry delay and reset to 0 by
     * onAdLoaded.
     */
    private int retryAttempt;
    private MaxAdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_favorites, null);
        gridFav = view.findViewById(R.id.gridFav);
        txt_data = view.findViewById(R.id.txt_data);
        txt_name_typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Russo_One.ttf");
        txt_data.setTypeface(txt_name_typeface);
        globalMyApp = (MyApplication)getActivity().getApplicationContext();
        globalClickThreshold = globalMyApp.getClickThreshold();
        createFullscreenAd();
        createBannerAd(view);
        inform = new ArrayList<Favgetset>();
        new getList().execute();
        return view;
    }

    /**
     * Example with a threshold of 3: clicks move the counter 0→1→2→3, and the fourth click sees 3,
     * shows the ad if one is ready and resets to 0. The reset happens even when no ad is ready.
     */
    public void showInterstitialAd(){
        // Any value of this flag other than "1" skips both the ad and the counting.
        if(getResources().getString(R.string.show_interstitial_ad).equals("1")){
            globalClickCounter = globalMyApp.getClickCounter();
            Log.d("CLICK COUNTER",": "+globalClickCounter);
            if(globalClickCounter >= globalClickThreshold){
                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
                globalMyApp.setClickCounter(0);
            }
            else{
                globalMyApp.setClickCounter(++globalClickCounter);
            }
        }
    }

    /**
     * The fragment is the banner's listener too, and MaxAdViewAdListener extends MaxAdListener, so
     * banner load results also reach onAdLoaded and onAdLoadFailed below.
     */
    void createBannerAd(View view){
        adView = new MaxAdView(Constants.BANNER_ID, getActivity() );
        adView.setListener(this);
        int height = getResources().getDimensionPixelSize(R.dimen.banner_height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        adView.setBackgroundColor(getResources().getColor(R.color.transparent));
        RelativeLayout relativeLayout = view.findViewById(R.id.bannerAdLayout);
        relativeLayout.addView(adView);
        adView.loadAd();
    }

    void createFullscreenAd() {
        interstitialAd = new MaxInterstitialAd(Constants.INTERSTITIAL_ID, getActivity() );
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd){
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error){
        retryAttempt++;
        // Delay is 2^min(6, attempts) seconds: 2 s after the first failure, 4 s after the second,
        // then capped at 64 s from the sixth failure on.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error){
        // Reloading here and in onAdHidden keeps a fresh ad ready for the next threshold hit,
        // since a shown ad cannot be shown again.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdHidden(final MaxAd maxAd){
        interstitialAd.loadAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on progressDialog already existing: the getList started in onCreateView sets it
        // in onPreExecute, which execute() runs synchronously before onResume is reached.
        inform = new ArrayList<Favgetset>();
        progressDialog.dismiss();
        new getList().execute();
    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {}

    @Override
    public void onAdCollapsed(final MaxAd maxAd) {}

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {}

    @Override
    public void onAdExpanded(final MaxAd maxAd) {}

    /**
     * Loads the table off the main thread; onPreExecute and onPostExecute run on the main thread
     * around doInBackground.
     */
    private class getList extends AsyncTask<String, Integer, Integer> {
        /**
         * Rows are collected here and only published to inform in onPostExecute, so the adapter
         * never sees a half-filled list.
         */
        ArrayList<Favgetset> loaded = new ArrayList<Favgetset>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loding");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Setup failures are only printed; the code still goes on to getReadableDatabase and
            // relies on the catch below if the query then fails.
            myDbHelper = new DBAdapter(globalMyApp);
            try {
                myDbHelper.createDataBase();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            try {
                myDbHelper.openDataBase();
            } catch (SQLException sqle) {
                sqle.printStackTrace();
            }
            db = myDbHelper.getReadableDatabase();
            // Any exception while querying or reading rows is swallowed, leaving loaded with the
            // rows read so far, possibly none, which then shows the empty-state text.
            try {
                String qry = "select * from tattoo;";
                cur = db.rawQuery(qry, null);
                Log.d("qry", "" + qry);
                Log.d("SIZWA", "" + cur.getCount());
                if (cur.getCount() != 0) {
                    if (cur.moveToFirst()) {
                        do {
                            Favgetset objAllBean = new Favgetset();
                            // Columns are looked up by name on each row; the values pass through
                            // the shared fields Title, step, iposition and main_image, which end
                            // holding the last row.
                            Title = cur.getString(cur.getColumnIndex("title"));

                            step = cur.getString(cur.getColumnIndex("step"));
                            Log.d("viewdd", cur.getColumnIndex("step") + "");
                            iposition = cur.getString(cur.getColumnIndex("position"));
                            main_image = cur.getString(cur.getColumnIndex("main_img"));
                            objAllBean.setTitle(Title);
                            objAllBean.setStep_imgs(step);
                            objAllBean.setPosition(iposition);
                            objAllBean.setMain_img(main_image);
                            loaded.add(objAllBean);
                        } while (cur.moveToNext());

                    }
                }
                cur.close();
                db.close();
                myDbHelper.close();
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog is dismissed before the isAdded check so it closes even when the fragment
            // has been detached meanwhile.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Without an attached activity, getActivity() would be null and the adapter could not
            // be built, so the result is dropped.
            if (!isAdded()) {
                return;
            }
            inform = loaded;

            Log.d("checkIOn", "" + inform.size());
            if (inform.size() == 0) {
                txt_data.setVisibility(View.VISIBLE);
                gridFav.setVisibility(View.GONE);

            } else {
                gridFav.setVisibility(View.VISIBLE);
                txt_data.setVisibility(View.GONE);
                LazyAdapter1 adapter = new LazyAdapter1(getActivity(), inform);
                gridFav.setAdapter(adapter);
                gridFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The target is the row's stored "position" value, not the grid index; for
                        // example, a "position" of "17" opens DrawingActivity with EXTRA_position
                        // 17 even when it is the first cell.
                        int i = Integer.valueOf(inform.get(position).getPosition());
                        Log.d("CheckPOsition", i + "");
                        Intent ii = new Intent(getActivity(), DrawingActivity.class);
                        ii.putExtra("EXTRA_position", i);
                        startActivity(ii);
                        showInterstitialAd();
                    }
                });
            }
        }

    }

    /**
     * Binds each Favgetset to a cell showing its main image and step count; getItem returns the
     * index, not the row object.
     */
    public class LazyAdapter1 extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Activity activity;
        private ArrayList<Favgetset> data;

        public LazyAdapter1(Activity a, ArrayList<Favgetset> d) {
            activity = a;
            data = d;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.custom_main, null);
            try {
                final ImageView img_cell = vi.findViewById(R.id.img_cell);
                String newString = data.get(position).getMain_img();
                // drop the file extension to get the drawable resource name
                String finalimg = newString.substring(0, newString.length() - 4);
                // getIdentifier returns 0 when no drawable of that name exists in this package.
                int imgid = getResources().getIdentifier(finalimg, "drawable",
                        getActivity().getPackageName());
                Picasso.with(getActivity()).load(imgid).fit().into(img_cell);
                junegull_font = Typeface.createFromAsset(getActivity().getAssets(), "font/junegull.ttf");
                TextView tv_lvltitle = vi.findViewById(R.id.txt_steps);
                tv_lvltitle.setTypeface(junegull_font);
                // The step column must hold an integer string; "12" is shown as "12 Steps".
                Integer count = Integer.parseInt(data.get(position).getStep_imgs());
                tv_lvltitle.setText(count + " Steps");
                Log.d("Step Count: ", "" + count);
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (NullPointerException f) {
            }
            return vi;
        }
    }
}
