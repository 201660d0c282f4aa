// Stand-in for AppLovin MAX's MaxError (ad SDK, not served here): what a failed load reports.
package com.applovin.mediation;

public interface MaxError {
}
