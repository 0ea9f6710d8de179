package com.altavel.adsdk;

import com.altavel.adsdk.utils.AdLogger;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

final class MiAdEventListener implements AdListener
{
	private InterstitialAd ctr;
	MiAdEventListener(InterstitialAd ctr)
	{
		this.ctr = ctr;
	}

	@Override
	public final void onAdError(AdError error)
	{
		AdLogger.log("AdPuppetManager", "onAdError "+error);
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
	public final void onAdEvent(AdEvent arg0)
	{
		
	}
}
