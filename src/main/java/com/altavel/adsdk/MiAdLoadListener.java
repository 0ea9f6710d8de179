/*
 * Listener for the imported ad library's load results on an interstitial ad. An error clears the
 * ad's view state and the shared interstitial update time and forwards the error name; a load
 * clears the view state, raises the static loaded flag and tells the listener the ad is ready.
 */
package com.altavel.adsdk;

import com.altavel.adsdk.utils.AdLogger;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

final class MiAdLoadListener implements AdListener
{
	private InterstitialAd ad;
	MiAdLoadListener(InterstitialAd ad)
	{
		this.ad = ad;
	}

	@Override
	public final void onAdError(AdError error)
	{
		AdLogger.log("AdPuppetManager", "onAdError "+error.name());
		ad.adViewState = 0;
		AdManager.interstLastUpdate = 0L;
		if(ad.interstitialAdListener != null)
			ad.interstitialAdListener.onInterstitialAdFailed("Mi Ad "+error.name());
	}

	@Override
	public final void onAdLoaded()
	{
		ad.adViewState = 0;
		InterstitialAd.isMiAdLoaded = true;
		if(ad.interstitialAdListener != null)
			ad.interstitialAdListener.onInterstitialAdReady();
	}

	@Override
	public final void onAdEvent(AdEvent event)
	{
		
	}
}
