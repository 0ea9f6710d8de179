/*
 * Receives HttpPoster's HttpResult: onResult on success, onError otherwise.
 */
package com.altavel.adsdk.net;

public interface ResponseCallback
{
	public void onResult(Object result);

	public void onError(Object error);
}
