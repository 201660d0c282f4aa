// Stand-in for AppLovin MAX's MaxAd (ad SDK, not served here): no ad network, so no ad is ever made.
package com.applovin.mediation;

public interface MaxAd {
}
