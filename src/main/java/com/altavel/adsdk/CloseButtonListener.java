/*
 * Click listener for the ad's close button that finishes the ad activity on any tap.
 */
package com.altavel.adsdk;

import android.view.View;

final class  CloseButtonListener implements View.OnClickListener
{
	private AdActivity activity;

	CloseButtonListener(AdActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.finish();
	}
}
