/*
 * Video ad slot: construction normalizes the app id, initializes the shared ad manager and
 * requests an ad right away. The request is sent only when the video config's adswitch value is
 * true, and posts the app id, slot, ad type 3, zero size, channel, and device, app and location
 * info to the ad server, with responses going to this object's result and error callbacks.
 */
package com.altavel.adsdk;

import android.content.Context;

import com.altavel.adsdk.net.HttpPoster;
import com.altavel.adsdk.net.ResponseCallback;
import com.altavel.adsdk.utils.AdLogger;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public final class VideoAd implements ResponseCallback
{
	private String slotId;
	private Context context;
	private String appId;
	private AdCallback listener;
	
	public final AdCallback getListener()
	{
		return listener;
	}
	
	public final void setListener(AdCallback listener)
	{
		this.listener = listener;
	}

	private void init(Context context, String appId)
	{
		// Spaces are removed and letters lowercased, so "My App" becomes "myapp"; the manager
		// still receives the raw value.
		this.appId = appId.replace(" ", "").toLowerCase();
		AdManager.getInstance().initAdManager(context, appId);
		loadAd();
	}

	protected final void loadAd()
	{
		try 
		{
			// If the value is not a Boolean, the cast throws and the catch below skips the
			// request.
			boolean adswitch = (Boolean) ConfigManager.getConfigValue("video", "adswitch");
			if(adswitch)
			{
				AdLogger.log("mHandler", "请求广告");
				JSONObject requestJson =  new JSONObject();
				requestJson.put("appid", appId);
				requestJson.put("slotid", slotId);
				requestJson.put("adt", 3);
				requestJson.put("adw", 0);
				requestJson.put("adh", 0);
				requestJson.put("chn", ConfigManager.getConfigValue("", "c").toString());
				requestJson.put("device", DeviceInfo.deviceJson);
				requestJson.put("app", AppInfo.appJson);
				requestJson.put("geo", LocationHelper.locationInfo);
				AdLogger.log("Request", requestJson.toString());
				HttpPoster.post("http://api.adserver.example/phone/get.php", new StringEntity(requestJson.toString(), "utf-8"), 259, new AdParser(),this);
				AdManager.trackRequestAd();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public VideoAd(Context context, String appId)
	{
		super();
		// slotId must be set before init, because init calls loadAd, which puts it in the request.
		slotId = "video";
		init(context, appId);
	}

	private static void clearState()
	{
		
	}

	@Override
	public final void onResult(Object result)
	{
		
	}

	@Override
	public final void onError(Object error)
	{
		
	}

}
