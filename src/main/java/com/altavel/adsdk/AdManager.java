/*
 * Runs the SDK start-up that every ad object's constructor calls: app, device and config data are
 * collected first, location only when config "enablelbs" is true, then the app id is stored and a
 * start-up broadcast goes out. requestAd builds the shared JSON ad request from that collected
 * data and posts it with the caller's `what` code and callback. Any exception while building or
 * posting is printed and the request is dropped, and the request counter is not advanced.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.Intent;

import com.altavel.adsdk.net.HttpPoster;
import com.altavel.adsdk.net.ResponseCallback;
import com.altavel.adsdk.utils.AdLogger;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * The SDK's start-up, which every ad object's constructor calls, and the ad request they share.
 */
public final class AdManager
{
	private static AdManager instance;

	/**
	 * Time of the last interstitial request, written and read by InterstitialAd to keep a load in
	 * flight from being asked again.
	 */
	static long interstLastUpdate = 0L;
	private static int requestCount = 0;

	public static synchronized AdManager getInstance()
	{
		if (instance == null)
		{
			instance = new AdManager();
		}
		return instance;
	}

	public void initAdManager(Context context, String appId)
	{
		AltavelConfig.getInstance(context);
		AppInfo.initAppInfo(context);
		DeviceInfo.collectDeviceInfo(context);
		ConfigManager.loadConfig(context, appId);
		// Location is loaded only after loadConfig, since the switch is read from the config just
		// loaded; a missing value counts as off.
		if (Boolean.TRUE.equals(ConfigManager.getConfigValue("", "enablelbs")))
		{
			LocationHelper.loadLocation(context);
		}
		// The app id is stored as passed in, not in the lower-cased, space-free form the ad
		// objects use.
		AltavelConfig.setAppId(appId);

		// The first broadcast sets the wake-up alarm (see StartUpAlarmReceiver.onBroadcast)
		Intent intent = new Intent(context, PackageReceiver.class);
		intent.setAction("altavel_action_start_up");
		// Restricting the broadcast to this package keeps it inside the host app.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	static void trackRequestAd()
	{
		requestCount++;
		AdLogger.log("AdManager", "ad requests " + requestCount);
	}

	static void requestAd(String appId, String slotId, int what, ResponseCallback callback)
	{
		try
		{
			JSONObject requestJson = new JSONObject();
			requestJson.put("appid", appId);
			requestJson.put("slotid", slotId);
			// Type and size are fixed: adt 3, with width and height 0.
			requestJson.put("adt", 3);
			requestJson.put("adw", 0);
			requestJson.put("adh", 0);
			requestJson.put("chn", ConfigManager.getConfigValue("", "c").toString());
			requestJson.put("device", DeviceInfo.deviceJson);
			requestJson.put("app", AppInfo.appJson);
			requestJson.put("geo", LocationHelper.locationInfo);
			AdLogger.log("Request", requestJson.toString());
			// `what` travels with the request so the callback can tell answers apart, as
			// DownloadService does with 260.
			HttpPoster.post("http://api.adserver.example/phone/get.php", new StringEntity(requestJson.toString(), "utf-8"), what, new AdParser(), callback);
			trackRequestAd();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
