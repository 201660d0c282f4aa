// Stand-in for AppLovin MAX's interstitial ad (ad SDK, not served here).
// There is no ad network: every load reports a failure and the ad is never ready.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        failLoad(listener, adUnitId);
    }

    // with no ad network a load fails, reported later on the main thread as the SDK does
    static void failLoad(final MaxAdListener listener, final String adUnitId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(adUnitId, new MaxError() {});
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
        // never ready, so there is nothing to show
    }
}
