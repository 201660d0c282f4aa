// Stand-in for AppLovin MAX's banner view (ad SDK, not served here): an empty view.
// There is no ad network, so every load reports a failure to the listener.
package com.applovin.mediation.ads;

import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAdViewAdListener;

public class MaxAdView extends View {
    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxInterstitialAd.failLoad(listener, adUnitId);
    }
}
