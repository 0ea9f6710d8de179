/*
 * Supplies the interstitial's web view as activity content and sizes it to the screen while
 * keeping the ad's aspect ratio. In landscape, the ad width is fitted to the shorter screen side
 * minus 55 px. In portrait, the ad size is scaled by screen density and shrunk to the screen width
 * minus 10 px when too wide. Closing runs the superclass handling first, then notifies the
 * interstitial listener.
 */
package com.altavel.adsdk;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altavel.adsdk.utils.AdLogger;

final class InterstitialContentWrapper extends ActivityContent {
    private InterstitialAd ad;

    InterstitialContentWrapper(InterstitialAd ad) {
        this.ad = ad;
    }

    @Override
    public final View getView() {
        // Returns the ad's front web view; getLayoutParams centres it.
        return this.ad.frontWebView;
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        try {
            int orientation = this.ad.context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                DisplayMetrics metrics = this.ad.context.getResources().getDisplayMetrics();
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;

                int adWidth = 0;
                int adHeight = 0;
                // Example: on a 1280x720 screen with an ad 320 wide, scale is (720-55)/320 ≈ 2.08,
                // so adWidth is 665 and adHeight is the ad height times 2.08.
                if (width >= height) {
                    float scale = Float.valueOf(height - 55) / Float.valueOf(AdSize.getAdWidth(this.ad.adSize));

                    adHeight = (int) (AdSize.getAdHeight(this.ad.adSize) * scale);
                    adWidth = height - 55;
                } else {
                    // Same fit, measured against the width, when landscape metrics report width
                    // below height.
                    float scale = Float.valueOf(width - 55) / Float.valueOf(AdSize.getAdWidth(this.ad.adSize));

                    adWidth = width - 55;
                    adHeight = (int) (scale * AdSize.getAdHeight(this.ad.adSize));
                }
                AdLogger.log("AdActivityContentWrapper", " " + adWidth + " " + adHeight
                        + " width " + metrics.widthPixels + " "
                        + metrics.heightPixels + " ");
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight, Gravity.CENTER);
                return params;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics metrics = this.ad.context.getResources().getDisplayMetrics();
                float density = this.ad.context.getResources().getDisplayMetrics().density;

                // Ad size units are multiplied by density, so they act as dp; for example, 320 at
                // density 2.0 gives 640 px.
                int width = (int) (AdSize.getAdWidth(this.ad.adSize) * density);
                int height = (int) (AdSize.getAdHeight(this.ad.adSize) * density);
                // Only ever shrinks: 640 px on a 600 px screen gives scale 590/320 ≈ 1.84, width
                // 590 and height equal to the ad height times 1.84.
                if (width > metrics.widthPixels) {
                    float scale = Float.valueOf(metrics.widthPixels - 10) / Float.valueOf(AdSize.getAdWidth(this.ad.adSize));
                    width = metrics.widthPixels - 10;
                    height = (int) (scale * AdSize.getAdHeight(this.ad.adSize));
                }
                AdLogger.log("AdActivityContentWrapper", " " + width + " " + height);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                return params;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdLogger.log("AdActivityContentWrapper", e.getMessage());
        }
        // Other orientations, or any exception above, fall back to the superclass layout params.
        return super.getLayoutParams();
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onClose() {
        // Superclass close handling runs first, then the listener is told if one is set.
        super.onClose();

        if (this.ad.interstitialAdListener != null) {
            this.ad.interstitialAdListener.onInterstitialAdClose();
        }
    }
}
