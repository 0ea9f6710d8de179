/*
 * Builds form-encoded request bodies. type, the device id and the app id come first, then each map
 * entry in iteration order, every pair URL-encoded as UTF-8.
 */
package com.altavel.adsdk.utils;

import android.content.Context;

import com.altavel.adsdk.AltavelConfig;
import com.altavel.adsdk.DeviceInfo;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class RequestBuilder
{
	public static String build(String key, String value)
	{
		try
		{
			// A null value becomes "null"; for example, key "a b" with value "x&y" gives
			// "a+b=x%26y".
			return URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch (Exception e)
		{
			return key + "=" + value;
		}
	}

	public static String build(Context context, int type, HashMap<String, String> params)
	{
		// The return value is unused; the call is made before getAppId is read.
		AltavelConfig.getInstance(context);
		StringBuilder body = new StringBuilder();
		body.append(build("type", String.valueOf(type)));
		body.append("&").append(build("did", DeviceInfo.getDeviceId(context)));
		body.append("&").append(build("appid", AltavelConfig.getAppId()));
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			body.append("&").append(build(entry.getKey(), entry.getValue()));
		}
		return body.toString();
	}
}
