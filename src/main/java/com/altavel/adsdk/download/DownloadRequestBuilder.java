/*
 * Collects one download's settings and passes them to DownloadRequest's constructor. Defaults are
 * normal priority, no retries, a 30 s timeout and 1 s between tries.
 */
package com.altavel.adsdk.download;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public final class DownloadRequestBuilder
{
	public Context context;
	public int retryCount;
	public Priority priority = Priority.NORMAL;
	private String url;
	private long timeoutMs = 30000L;
	private long retryIntervalMs = 1000L;

	public DownloadRequestBuilder setUrl(String url)
	{
		this.url = url;
		return this;
	}

	public DownloadRequestBuilder setTimeout(long timeout, TimeUnit unit)
	{
		// Stored in ms; for example, setTimeout(2, MINUTES) gives 120000.
		this.timeoutMs = unit.toMillis(timeout);
		return this;
	}

	public DownloadRequestBuilder setRetryInterval(long interval, TimeUnit unit)
	{
		this.retryIntervalMs = unit.toMillis(interval);
		return this;
	}

	public DownloadRequest build()
	{
		return new DownloadRequest(context, url, retryCount, priority, timeoutMs, retryIntervalMs);
	}
}
