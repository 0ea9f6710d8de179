/*
 * Callbacks that an InterstitialAd reports to its host: ready, closed, and failed with a message.
 */
package com.altavel.adsdk;

public interface InterstitialAdListener {
    void onInterstitialAdReady();

    void onInterstitialAdClose();

    void onInterstitialAdFailed(String msg);
}
