/*
 * Holds a context and a pool size, one thread by default, for building a DownloadManager.
 */
package com.altavel.adsdk.download;

import android.content.Context;

public final class DownloadManagerBuilder
{
	public Context context;
	public int threadPoolSize = 1;

	public DownloadManager build()
	{
		return new DownloadManager(context, threadPoolSize);
	}
}
