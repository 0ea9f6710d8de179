/*
 * Animation listener for the splash view whose start, end and repeat callbacks all run no code.
 */
package com.altavel.adsdk;

import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener
{
	private SplashAdView splashView;

	SplashAnimationListener(SplashAdView splashView)
	{
		
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
		
	}
}
