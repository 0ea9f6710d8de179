/*
 * Event callback for an interstitial: when loading finishes, it marks the ad loaded, resets its
 * view state to 0 and notifies the app's listener if one is set; show and close events do nothing.
 */
package com.altavel.adsdk;

public class InterstitialAdCallback implements AdEventCallback {
    private static String versionHeader = "U-Version";
    private static String packageHeader = "U-Pkg";

    InterstitialAd ad;

    public InterstitialAdCallback() {
    }

    InterstitialAdCallback(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public void onLoadFinish() {
        ad.isLoaded = true;
        ad.adViewState = 0;
        if (ad.interstitialAdListener != null) {
            ad.interstitialAdListener.onInterstitialAdReady();
        }
    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdClose() {

    }
}
