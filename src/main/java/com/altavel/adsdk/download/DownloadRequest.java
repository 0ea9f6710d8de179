/*
 * A single download task run on DownloadManager's pool. run calls download, which fetches the URL
 * into a .tmp file in the download folder, renames it to the URL-hash name and then tells
 * DownloadService with command "c" and the id. A failed try is logged and repeated after a sleep.
 * finished is called on the manager whatever the outcome, so the URL can be queued again.
 * compareTo orders the priority queue: higher Priority first, then lower id.
 */
package com.altavel.adsdk.download;

import android.content.Context;

import com.altavel.adsdk.DeviceInfo;
import com.altavel.adsdk.DownloadService;
import com.altavel.adsdk.utils.AdLogger;
import com.altavel.adsdk.utils.DownloadHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One file to fetch: into a temp file, renamed when complete; retried retryCount times.
 */
public final class DownloadRequest implements Runnable, Comparable<DownloadRequest>
{
	Context context;
	int id;
	DownloadManager manager;
	final String url;
	private final int retryCount;
	private final Priority priority;
	private final long timeoutMs;
	private final long retryIntervalMs;

	DownloadRequest(Context context, String url, int retryCount, Priority priority, long timeoutMs, long retryIntervalMs)
	{
		this.context = context;
		this.url = url;
		this.retryCount = retryCount;
		this.priority = priority;
		this.timeoutMs = timeoutMs;
		this.retryIntervalMs = retryIntervalMs;
	}

	@Override
	public int compareTo(DownloadRequest other)
	{
		if (priority != other.priority)
		{
			// Reversed ordinals put HIGH before LOW: for this HIGH against other LOW, 0 - 2 = -2,
			// so this comes first.
			return other.priority.ordinal() - priority.ordinal();
		}
		// Ids rise with each add, so at equal priority the earlier request runs first.
		return id - other.id;
	}

	@Override
	public void run()
	{
		try
		{
			download();
		}
		finally
		{
			// Runs even when download throws, so the manager's active map never keeps a dead URL.
			manager.finished(this);
		}
	}

	private void download()
	{
		File dir = DownloadHelper.getDownloadDir(context);
		dir.mkdirs();
		String fileName = DownloadHelper.getFileName(url);
		File temp = new File(dir, fileName + ".tmp");
		// retryCount 2 gives attempts 0, 1 and 2, three tries in all.
		for (int attempt = 0; attempt <= retryCount; attempt++)
		{
			try
			{
				fetch(temp);
				// A failed rename falls through to the retry path, like an exception does.
				if (temp.renameTo(new File(dir, fileName)))
				{
					DownloadService.sendCommand(context, "c", id);
					return;
				}
			}
			catch (Exception e)
			{
				AdLogger.log("DownloadRequest " + id, url + " " + e);
			}
			// No sleep after the last attempt.
			if (attempt < retryCount)
			{
				try
				{
					Thread.sleep(retryIntervalMs);
				}
				catch (InterruptedException e)
				{
					// An interrupt ends the task at once, skipping the cleanup below.
					return;
				}
			}
		}
		// Every attempt failed, so the partial file is removed.
		temp.delete();
		AdLogger.log("DownloadRequest " + id, url + " failed");
	}

	private void fetch(File temp) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conn.setConnectTimeout((int) timeoutMs);
			conn.setReadTimeout((int) timeoutMs);
			conn.setRequestProperty("User-Agent", DeviceInfo.userAgent);
			int code = conn.getResponseCode();
			// Any code other than 200 throws and counts as a failed attempt.
			if (code != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try
			{
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
				{
					out.write(buf, 0, n);
				}
			}
			finally
			{
				// The output is closed first so the temp file is complete before the rename.
				out.close();
				in.close();
			}
		}
		finally
		{
			conn.disconnect();
		}
	}
}
