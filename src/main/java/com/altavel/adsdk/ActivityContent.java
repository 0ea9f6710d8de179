/*
 * Abstract base for content shown inside an ad activity: a subclass supplies the view and a show
 * hook, while the layout defaults to centered wrap-content frame params and close runs no code
 * unless overridden.
 */
package com.altavel.adsdk;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class ActivityContent
{
	private static void resetState()
	{
		
	}

	public abstract View getView();

	public ViewGroup.LayoutParams getLayoutParams()
	{
		ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		return layoutParams;
	}

	public abstract void onShow();

	public void onClose()
	{
		
	}

	private static boolean isDefaultEnabled()
	{
		return true;
	}
}
