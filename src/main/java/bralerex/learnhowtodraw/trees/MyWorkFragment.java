/*
 * Lists the files in the app's save directory on external storage as a grid, and shows them full
 * size in a ViewPager overlay with a share button. onCreateView turns each file into a
 * FileProvider content URI once and stores it in fileUris. Both adapters share that list, so a
 * grid index, a pager page and the shared image all refer to the same position. Grid taps open the
 * overlay at the tapped page; share sends the pager's current URI through a chooser. Both taps
 * count toward the interstitial through MyApplication's click counter, and the ad callbacks reload
 * it after failure or display.
 */
package bralerex.learnhowtodraw.trees;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import bralerex.learnhowtodraw.utilities.Constants;
import bralerex.learnhowtodraw.utilities.MyApplication;

public class MyWorkFragment extends Fragment implements MaxAdListener, MaxAdViewAdListener {
    private static final String TAG = "MyWorkFragment";
    GridView gridView_mywork;
    ViewPager pager;
    Typeface txt_name_typeface;
    ImageView btn_Close;
    RelativeLayout rl_viewPager, rl_share;
    TextView txt_data;
    /**
     * Filled once in onCreateView and never refreshed, so files saved later appear only when the
     * view is recreated.
     */
    ArrayList<Uri> fileUris;
    int globalClickCounter, globalClickThreshold;
    MyApplication globalMyApp;
    private MaxInterstitialAd interstitialAd;
    private int retryAttempt;
    private MaxAdView adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_work, null);
        gridView_mywork = view.findViewById(R.id.gridMyWork);
        pager = view.findViewById(R.id.pager);
        rl_viewPager = view.findViewById(R.id.rl_viewPager);
        rl_share = view.findViewById(R.id.rl_share);
        btn_Close = view.findViewById(R.id.btn_close);
        txt_data = view.findViewById(R.id.txt_data);
        txt_name_typeface = Typeface.createFromAsset(getActivity().getAssets(), "font/Russo_One.ttf");
        txt_data.setTypeface(txt_name_typeface);
        createFullscreenAd();
        createBannerAd(view);
        globalMyApp = (MyApplication)getActivity().getApplicationContext();
        globalClickThreshold = globalMyApp.getClickThreshold();
        fileUris = new ArrayList<>();

        rl_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // The current page indexes fileUris directly, which holds because the pager
                // adapter was built from this same list.
                Uri imageUri = fileUris.get(pager.getCurrentItem());
                // The type is always image/jpeg, whatever the file's actual extension.
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
                showInterstitialAd();
            }
        });

        btn_Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the overlay; the pager keeps its page until the next grid tap moves
                // it.
                rl_viewPager.setVisibility(View.GONE);
            }
        });

        gridView_mywork.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rl_viewPager.setVisibility(View.VISIBLE);
                // false jumps straight to the page without the scroll animation.
                pager.setCurrentItem(position, false);
                showInterstitialAd();
            }
        });

        // Path is the external storage root, then the save_directory string, then "/".
        File direct = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.save_directory) + "/");
        boolean success = direct.exists();
        // The toast is informational only; a missing directory still falls through to listFiles,
        // which then returns null and selects the empty-state branch.
        if (!success) {
            Toast.makeText(getActivity(), "No Files Created", Toast.LENGTH_SHORT).show();
        }
        // An existing but empty directory returns an empty array, not null, so the else branch
        // runs and shows a grid with zero cells.
        if(direct.listFiles()==null){
            txt_data.setVisibility(View.VISIBLE);
            gridView_mywork.setVisibility(View.GONE);
        }
        else{
            txt_data.setVisibility(View.GONE);
            gridView_mywork.setVisibility(View.VISIBLE);
            // Files are used in whatever order File.listFiles returns them; no sorting is applied.
            for (File file : direct.listFiles()) {
                // Content URIs from FileProvider let the receiving app read the file through a
                // grant instead of a raw path; the authority string has to match the provider
                // declared for this app.
                Uri imageUri = FileProvider.getUriForFile(getActivity(), getString(R.string.authority), file);
                fileUris.add(imageUri);
            }

            CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(getActivity(), fileUris);
            pager.setAdapter(mCustomPagerAdapter);
            LazyadapterMyWork lazyadapterMyWork = new LazyadapterMyWork(getActivity(), fileUris);
            gridView_mywork.setAdapter(lazyadapterMyWork);
        }
        return view;
    }

    /**
     * Example with a threshold of 3: the fourth counted tap finds the counter at 3, shows the ad
     * if it is ready, and resets the counter to 0 either way.
     */
    public void showInterstitialAd(){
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
        // Retry delay is 2^min(6, attempts) seconds: 2 s, 4 s, 8 s, and so on, capped at 64 s;
        // banner load failures also land here because the banner shares this listener.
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
        // A failed or finished display leaves nothing to show, so a new ad is requested at once.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdHidden(final MaxAd maxAd){
        interstitialAd.loadAd();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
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
     * Builds one full-size page per URI on demand and removes it when the pager discards it.
     */
    class CustomPagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<Uri> infoArr;

        public CustomPagerAdapter(Context context, ArrayList<Uri> arr) {
            mContext = context;
            infoArr = arr;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return infoArr.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key returned by instantiateItem is the page view itself, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.img_viewpager, container, false);

            ImageView imageView = itemView.findViewById(R.id.img_large);

            // Glide loads the content URI asynchronously, so the page is added before the image
            // arrives.
            Glide.with(getActivity()).load(infoArr.get(position)).into(imageView);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast relies on the root of img_viewpager being a LinearLayout; any other root
            // type would throw ClassCastException here.
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Grid cells showing a thumbnail per URI; getItem returns the index, and the click listener in
     * onCreateView uses the position directly.
     */
    class LazyadapterMyWork extends BaseAdapter {

        private Activity activity;
        private ArrayList<Uri> info = null;
        private LayoutInflater inflater = null;

        public LazyadapterMyWork(Activity a, ArrayList<Uri> d) {
            activity = a;
            info = d;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public int getCount() {
            return info.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            if (convertView == null)
                vi = inflater.inflate(R.layout.custom_mywork, null);
            try {
                ImageView img_mywork = vi.findViewById(R.id.img_mywork);
                // Glide cancels any earlier request on the same ImageView, so a recycled cell does
                // not show a stale image.
                Glide.with(getActivity()).load(info.get(position)).into(img_mywork);

            } catch (NullPointerException f) {
            }
            return vi;
        }
    }
}
