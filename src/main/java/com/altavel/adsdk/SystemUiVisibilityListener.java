/*
 * Watches system UI visibility and, whenever the bars become fully visible, posts the given
 * runnable on the given handler after 2 seconds.
 */
package com.altavel.adsdk;

import android.os.Handler;
import android.view.View;

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener
{
	private final Handler handler;

	private final Runnable hideRunnable;
	private AdActivity activity;

	SystemUiVisibilityListener(AdActivity activity, Handler handler, Runnable runnable)
	{
		this.handler = handler;
		this.hideRunnable = runnable;
	}

	@Override
	public final void onSystemUiVisibilityChange(int visibility)
	{
		if (visibility == View.SYSTEM_UI_FLAG_VISIBLE)
		{
			this.handler.postDelayed(this.hideRunnable, 2000);
		}
	}
}
