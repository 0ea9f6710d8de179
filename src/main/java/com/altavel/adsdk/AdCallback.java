/*
 * Public listener for an ad's lifecycle events, plus a shared 15-second timeout constant in long,
 * int and retry forms.
 */
package com.altavel.adsdk;

public interface AdCallback
{
	public final static long TIMEOUT_MS_LONG = 15000L;
	public final static int TIMEOUT_MS = 15000;
	public final static int RETRY_TIMEOUT_MS = 15000;

	public abstract void onAdLoaded();

	public abstract void onAdShow();

	public abstract void onAdClick();

	public abstract void onAdClose();

	public abstract void onAdFailed();
}
