package com.altavel.adsdk;

import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener
{
	private SplashAdView splashView;

	private SplashAnimationListener(SplashAdView splashView)
	{
		
	}

	SplashAnimationListener(SplashAdView splashView, byte unused)
	{
		this(splashView);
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
