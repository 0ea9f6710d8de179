package com.altavel.adsdk.download;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the downloads on its own threads, higher priority first.
 */
public final class DownloadManager
{
	private final Context context;
	private final ThreadPoolExecutor executor;
	private final AtomicInteger lastId = new AtomicInteger();
	private final Map<String, DownloadRequest> active = new HashMap<String, DownloadRequest>();

	DownloadManager(Context context, int threadPoolSize)
	{
		this.context = context.getApplicationContext();
		this.executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 60L, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>());
	}

	/** Queues the download and returns its id, the one DownloadService is told when the file is done;
	 * a URL already queued or running keeps its download and id. */
	public int add(DownloadRequest request)
	{
		synchronized (active)
		{
			DownloadRequest queued = active.get(request.url);
			if (queued != null)
			{
				return queued.id;
			}
			request.id = lastId.incrementAndGet();
			request.manager = this;
			if (request.context == null)
			{
				request.context = context;
			}
			active.put(request.url, request);
		}
		executor.execute(request);
		return request.id;
	}

	void finished(DownloadRequest request)
	{
		synchronized (active)
		{
			active.remove(request.url);
		}
	}
}
