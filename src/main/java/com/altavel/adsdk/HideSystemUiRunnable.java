/*
 * Runnable that switches the ad activity's window into low-profile mode, which dims the status and
 * navigation bars rather than hiding them.
 */
package com.altavel.adsdk;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

final class HideSystemUiRunnable implements Runnable
{
	private AdActivity activity;

	HideSystemUiRunnable(AdActivity activity)
	{
		this.activity = activity;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void run()
	{
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}
