package com.altavel.adsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;

public final class RequestParams
{
	/** Some record of that download URL is downloaded already. */
	public static boolean isDownloaded(Context context, String url)
	{
		return !DownloadHelper.query(context, "download_url = ? AND status > ?", url,
				String.valueOf(DownloadHelper.STATUS_NEW)).isEmpty();
	}

	/** stay.php's parameters for that download: its package, and "del" "1" once the package is gone. */
	public static HashMap<String, String> getStayParams(Context context, String url)
	{
		HashMap<String, String> params = new HashMap<String, String>();
		String pkg = "";
		for (DownloadRecord record : DownloadHelper.query(context, "download_url = ? AND pkg IS NOT NULL", url))
		{
			pkg = record.pkg;
		}
		params.put("pkg", pkg);
		try
		{
			context.getPackageManager().getPackageInfo(pkg, 0);
			params.put("del", "0");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			params.put("del", "1");
		}
		return params;
	}
}
