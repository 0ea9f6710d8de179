/*
 * Close-button handler for the interstitial activity: it calls the shown content's close hook
 * first when content is set, then finishes the activity.
 */
package com.altavel.adsdk;

import android.view.View;

final class  InterstitialCloseListener implements View.OnClickListener
{
	private InterstitialAdActivity activity;

	InterstitialCloseListener(InterstitialAdActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		if(activity.activityContent!=null)
		{
			activity.activityContent.onClose();
		}
		activity.finish();
		
	}
}
