// Stand-in of the Oneway ad service SDK (plain, for running the project without the partner SDK): the image interstitial (the code only names the type).
package mobi.oneway.export.Ad;

public class OWInterstitialImageAd {
}
