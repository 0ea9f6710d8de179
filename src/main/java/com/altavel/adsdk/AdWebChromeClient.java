/*
 * Chrome client for the ad activity's web view that turns page JavaScript dialogs and geolocation
 * prompts into native behavior. Alerts become a native dialog only while the activity is alive,
 * and confirms and prompts are answered at once with no UI. Title and progress updates go to the
 * activity window. Geolocation requests show an allow/deny dialog whose choice is passed to the
 * callback.
 */
package com.altavel.adsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AdWebChromeClient extends WebChromeClient
{
	private AdActivity activity;

	AdWebChromeClient(AdActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result)
	{                                            
		Log.e("onJsAlert "+activity.isFinishing(), activity.isDestroyed()+" " +"onJsAlert:" + message);
		// Showing a dialog on a destroyed or finishing activity would fail, so in that case the
		// alert is cancelled instead.
		if(!activity.isDestroyed())
		{
			if(!activity.isFinishing())
			{
				AlertDialog alertDialog = new AlertDialog.Builder(activity)
        		.setMessage(message) 
        		.setPositiveButton("确定", new DialogDismissListener(this))
        		.create();  
        		alertDialog.show();                   
        		// The JavaScript result is confirmed right away, so the page resumes without
        		// waiting for the user to tap the button.
        		result.confirm();
        		return true;
			}
		}
		result.cancel();
		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, JsResult result)
	{      
		Log.e("onJsConfirm", "onJsConfirm:" + message);
		// Every confirm() from the page is answered as accepted, with no dialog shown.
		result.confirm();
		return true;
	}

	@Override
	public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
	{    
		Log.e("onJsPrompt", "onJsPrompt:" + message);
		// The page's prompt() receives its own default value as the answer.
		result.confirm(defaultValue);
		return true;
	}

	@Override
	public final void onReceivedTitle(WebView view, String title)
	{
		activity.setTitle(title);
		super.onReceivedTitle(view, title);
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress)
	{
		// Page progress runs 0 to 100 while the window progress scale runs to 10000, so 50 becomes
		// 5000.
		activity.setProgress(newProgress*100);
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public final void onGeolocationPermissionsHidePrompt()
	{
		super.onGeolocationPermissionsHidePrompt(); 
	}


	@Override
	public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
	{
		super.onGeolocationPermissionsShowPrompt(origin, callback);
		final String requestOrigin = origin;
		final GeolocationPermissions.Callback permissionCallback = callback;
		if(activity.isDestroyed() || activity.isFinishing())
		{
			// The third argument false means the decision is not retained, so the page is asked
			// again next time.
			permissionCallback.invoke(requestOrigin, false, false);
			return;
		}
		AlertDialog permissionDialog = new AlertDialog.Builder(activity)
		.setMessage(requestOrigin + " 请求获取您的位置信息")
		.setCancelable(false)
		.setPositiveButton("允许", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				permissionCallback.invoke(requestOrigin, true, false);
			}
		})
		.setNegativeButton("拒绝", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				permissionCallback.invoke(requestOrigin, false, false);
			}
		})
		.create();
		permissionDialog.show();
	}
}
