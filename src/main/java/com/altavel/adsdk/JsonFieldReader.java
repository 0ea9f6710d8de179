/*
 * Lenient JSON field getters that return a fallback instead of throwing: false, an empty string or
 * -1 when the key is absent or its value has the wrong type.
 */
package com.altavel.adsdk;

import com.altavel.adsdk.net.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonFieldReader implements ResponseParser
 {
	private static String TAG = "JsonParser";

	private static boolean optBoolean(JSONObject obj, String str)
	{
		boolean bool = false;
		try
		{
			if(obj.has(str))
			{
				bool = obj.getBoolean(str);
			}
		}
		catch (JSONException e)
		{
		}
		return bool; 
	}
	
	public static String optString(JSONObject obj, String str)
	{
		String ret = "";
		try
		{
			if(obj.has(str))
			{
				// Strings are trimmed, so "  abc " comes back as "abc".
				ret = obj.getString(str).trim();
			}
		}
		catch (JSONException e)
		{
		}
		return ret; 
	}
	
	public static int optInt(JSONObject obj, String str)
	{
		// A stored -1 cannot be told apart from a missing key.
		int ret = -1;
		try
		{
			if(obj.has(str))
			{
				ret = obj.getInt(str);
			}
		}
		catch (JSONException e)
		{
		}
		return ret;
	}
	
	private static long optLong(JSONObject obj, String str)
	{
		long ret = -1;
		try
		{
			if(obj.has(str))
			{
				ret = obj.getLong(str);
			}
		}
		catch (JSONException e)
		{
		}
		return ret; 
	}
}
