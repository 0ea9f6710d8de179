/*
 * Bridges an Animation to its AdView: when the animation ends it calls switchAdView on that view,
 * and start and repeat events are ignored.
 */
package com.altavel.adsdk;

import android.view.animation.Animation;

final class SwitchAnimationListener implements Animation.AnimationListener {
    private AdView adView;

    SwitchAnimationListener(AdView adView) {
        this.adView = adView;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.adView.switchAdView();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
