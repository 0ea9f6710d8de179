package com.altavel.adsdk;

import com.altavel.adsdk.utils.AdLogger;
import com.xiaomi.ad.AdListener;

final class MiAdLoadListener implements AdListener
{
	private InterstitialAd ctr;
	MiAdLoadListener(InterstitialAd ctr)
	{
		this.ctr = ctr;
	}

	@Override
	public final void onAdError(com.xiaomi.ad.common.pojo.AdError error)
	{
		AdLogger.log("AdPuppetManager", "onAdError "+error.name());
		ctr.adViewState = 0;
		AdManager.interstLastUpdate = 0L;
		if(ctr.interstitialAdListener != null)
			ctr.interstitialAdListener.onInterstitialAdFailed("Mi Ad "+error.name());
	}

	@Override
	public final void onAdLoaded()
	{
		ctr.adViewState = 0;
		InterstitialAd.isMiAdLoaded = true;
		if(ctr.interstitialAdListener != null)
			ctr.interstitialAdListener.onInterstitialAdReady();
	}

	@Override
	public final void onAdEvent(com.xiaomi.ad.common.pojo.AdEvent arg0)
	{
		
	}
}
