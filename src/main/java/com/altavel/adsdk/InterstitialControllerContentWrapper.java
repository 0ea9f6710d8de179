/*
 * The ActivityContent that InterstitialAdController gives InterstitialAdActivity: its view is the
 * interstitial's front web view, centered on screen. Layout params scale the AdSize box to the
 * screen in pixels, with separate math for landscape and portrait. For any other orientation, or
 * on an exception, the base class params are used. Closing calls the base onClose and then the
 * interstitial's listener.
 */
package com.altavel.adsdk;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altavel.adsdk.utils.AdLogger;

/**
 * 插屏广告Activity中显示的WebView内容
 */
final class  InterstitialControllerContentWrapper extends ActivityContent
{
	private InterstitialAdController ctr;

	InterstitialControllerContentWrapper(InterstitialAdController ctr)
	{
		this.ctr = ctr;
	}

	@Override
	public final View getView()
	{
		// The same AdWebView the interstitial loaded, which InterstitialAdActivity then moves into
		// its own layout.
		return ctr.interstitialAd.frontWebView;
	}

	@Override
	public final ViewGroup.LayoutParams getLayoutParams()
	{
		try
		{
			int screenorientation = ctr.interstitialAd.context.getResources().getConfiguration().orientation;
			// On a 1920 by 1080 screen, x is not below y, so scale = (1080 - 55) / 300 ≈ 3.417,
			// giving height (int)(3.417 × 250) = 854 and width 1025.
			if (screenorientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				int x = 0, y = 0;
				DisplayMetrics dm = ctr.interstitialAd.context.getResources().getDisplayMetrics();
				x = dm.widthPixels;
				y = dm.heightPixels;
				int finalWidth = dm.widthPixels;
				int finalHeight = dm.heightPixels;
				if (x < y) //计算高度来调整
				{
					// The taller-than-wide case fits the width with a 55 px margin: for x = 1080,
					// scale = 1025 / 300, so the size is 1025 by 854.
					float scale = Float.valueOf(x - 55) / Float.valueOf(AdSize.getAdWidth(ctr.interstitialAd.adSize));
					finalWidth = x - 55;
					finalHeight = (int) (scale * AdSize.getAdHeight(ctr.interstitialAd.adSize));
				}
				else
				{
					// The box is sized from the screen height: the width becomes y - 55, and the
					// height follows the AdSize ratio of 250 to 300.
					float scale = Float.valueOf(y - 55) / Float.valueOf(AdSize.getAdWidth(ctr.interstitialAd.adSize));
					finalHeight = (int) (scale * AdSize.getAdHeight(ctr.interstitialAd.adSize));
					finalWidth = y - 55;
				}

				AdLogger.log("AdActivityContentWrapper", " " + finalWidth
						+ " " + finalHeight + " width " + dm.widthPixels  + " " + dm.heightPixels + " " );
				ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER);
				return params;
			}
			else if (screenorientation == Configuration.ORIENTATION_PORTRAIT)
			{
				DisplayMetrics dm = ctr.interstitialAd.context.getResources().getDisplayMetrics();
				float density = ctr.interstitialAd.context.getResources().getDisplayMetrics().density;
				// 300 by 250 dp in pixels; at density 2.75 this is 825 by 687, after the int casts
				// below.
				float dpWidth = AdSize.getAdWidth(ctr.interstitialAd.adSize) * density;
				float dpHeight = AdSize.getAdHeight(ctr.interstitialAd.adSize) * density;
				int finalWidth = (int) (dpWidth);
				int finalHeight = (int) (dpHeight);
				// If the pixel width would be wider than the screen, it shrinks to the screen
				// width minus 10: at density 3 on a 720 px screen, 900 > 720, giving 710 by 591.
				if (finalWidth > dm.widthPixels) //计算高度来调整
				{
					float scale = Float.valueOf(dm.widthPixels - 10) / Float.valueOf(AdSize.getAdWidth(ctr.interstitialAd.adSize));
					finalHeight = (int) (scale * AdSize.getAdHeight(ctr.interstitialAd.adSize));
					finalWidth = dm.widthPixels - 10;
				}
				AdLogger.log("AdActivityContentWrapper", " " + finalWidth
						+ " " + finalHeight );
				ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(finalWidth, finalHeight, Gravity.CENTER);
				return params;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AdLogger.log("AdActivityContentWrapper",e.getMessage());
		}

		// Reached for undefined orientations and after any exception above.
		return super.getLayoutParams();
	}

	@Override
	public final void onShow()
	{
		
	}

	@Override
	public final void onClose()
	{
		// The base close runs before the host's listener hears onInterstitialAdClose, and the
		// listener is called only when one is set.
		super.onClose();
		if (ctr.interstitialAd.interstitialAdListener != null)
		{
			ctr.interstitialAd.interstitialAdListener.onInterstitialAdClose();
		}
	}
}
