/*
 * Writes SDK messages to Logcat at debug level; a null message becomes "null".
 */
package com.altavel.adsdk.utils;

import android.util.Log;

public final class AdLogger
{
	public static void log(String tag, String msg)
	{
		Log.d(tag, String.valueOf(msg));
	}
}
