/*
 * Handles message 0 on the main thread by adding the activity's close button to its root layout
 * and then marking the ad as closable; other message codes are ignored.
 */
package com.altavel.adsdk;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.FrameLayout;

final class  AdActivityHandler extends Handler
{
	private AdActivity activity;

	AdActivityHandler(AdActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 0:
				try
				{
					float density = activity.getResources().getDisplayMetrics().density;
					int bottomMargin = (int) (0.0 * density);
					int rightMargin = (int) (0.0 * density);
					// At density 2.0 the button is 100 px square, while the 10 px left and top
					// margins below are not scaled by density.
					int adCloseButtonLength = (int) (50.0 * density);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adCloseButtonLength, adCloseButtonLength, Gravity.TOP|Gravity.LEFT);
					layoutParams.setMargins(10, 10, rightMargin, bottomMargin);
		       		activity.rootLayout.addView(activity.closeButton , layoutParams);
		       		activity.rootLayout.requestLayout();
				}
				catch (Exception e)
				{
					//ignore;
				}
				finally
				{
					// Setting canClose in the finally block lets the ad be closed even when adding
					// the button throws.
					AdActivity.canClose = true;
				}
				break;
		}
	}
}
