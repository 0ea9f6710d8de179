/*
 * A callback, held by SplashAdView, for ending the splash ad.
 */
package com.altavel.adsdk;

public interface SplashAdListener {
    void onSplashAdDismiss();
}
