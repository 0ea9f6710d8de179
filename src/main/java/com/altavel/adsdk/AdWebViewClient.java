/*
 * Routes each link the ad page follows by its scheme. Web links whose path ends in .apk start a
 * download through the download service and let the user close the ad, and other web links load in
 * the same view. Tel, sms and all other schemes open in an outside app, and the other-scheme case
 * also finishes the activity.
 */
package com.altavel.adsdk;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.altavel.adsdk.utils.AdLogger;
import com.altavel.adsdk.utils.Base64Helper;

final class AdWebViewClient extends WebViewClient
{
	private AdActivity activity;

	AdWebViewClient(AdActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		boolean ret = true;
		try
		{
			AdLogger.log("AdActivity shouldOverrideUrlLoading", url + " ");
			Uri uri = Uri.parse(url);
			// A URL without a scheme makes getScheme() return null and throws here, which falls
			// through to the default handling in the catch block.
			String scheme = uri.getScheme().toLowerCase();
			if(scheme.equals("http") || scheme.equals("https"))
			{
				String path = uri.getPath().toLowerCase();
				AdLogger.log("AdActivity shouldOverrideUrlLoading", uri.getScheme() + " " + path.endsWith(".apk"));
				if(path.endsWith(".apk"))
				{
					long caid = AdActivity.addDownload(this.activity.context, url);
					DownloadService.sendCommand(this.activity.context, "b", caid);
					Base64Helper.showToast(this.activity.context, "正在下载中...请稍候!");
					AdActivity.canClose = true;
					// Returning false hands the URL back to the web view to handle itself.
					ret =  false;
				}
				else
				{
					ret =  true;
					// The URL is loaded explicitly and true is returned, so the page stays inside
					// this view instead of leaving it.
					view.loadUrl(url);
				}
			}
			else if(scheme.equals("tel"))
			{
				Intent intent = new Intent();
        		intent.setAction(Intent.ACTION_VIEW);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		intent.setData(Uri.parse(url));
        		this.activity.context.startActivity(intent);
			}
			else if(scheme.equals("sms"))
			{
				Intent intent = new Intent();
        		intent.setAction(Intent.ACTION_VIEW);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		intent.setData(Uri.parse(url));
        		this.activity.context.startActivity(intent);
			}
			else
			{
				Intent intent = new Intent();
        		intent.setAction(Intent.ACTION_VIEW);
        		intent.addCategory(Intent.CATEGORY_BROWSABLE);
        		intent.setComponent(null);
        		intent.setSelector(null);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		intent.setData(Uri.parse(url));
        		this.activity.context.startActivity(intent);
				this.activity.finish();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ret = super.shouldOverrideUrlLoading(view, url);
		}
		return ret;
	}
}
