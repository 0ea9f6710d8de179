/*
 * Internal hook for the load-finished, shown and closed events of an ad view.
 */
package com.altavel.adsdk;

interface AdEventCallback
{
	public abstract void onLoadFinish();

	public abstract void onAdShow();

	public abstract void onAdClose();
}
