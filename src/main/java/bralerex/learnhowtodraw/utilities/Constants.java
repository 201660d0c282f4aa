/*
 * Holds the banner and interstitial ad unit identifiers as shared constants.
 */
package bralerex.learnhowtodraw.utilities;

public class Constants {
    public static final String BANNER_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
}
