/*
 * Runs each GET or POST on a shared thread pool, reads a 200 response whole as UTF-8 and hands it
 * to the parser. The parser's output is wrapped, with the caller's what, in an HttpResult. Any
 * exception, such as a non-200 code or a parser failure, instead gives an HttpResult holding the
 * exception's message. That result reaches the callback's onResult or onError through a Handler on
 * the main looper. A null callback gets nothing.
 */
package com.altavel.adsdk.net;

import android.os.Handler;
import android.os.Looper;

import com.altavel.adsdk.AdCallback;
import com.altavel.adsdk.DeviceInfo;
import com.altavel.adsdk.utils.AdLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.entity.StringEntity;

/**
 * Sends the SDK's requests off the main thread; the parsed answer, or the error, reaches the callback on the main thread.
 */
public final class HttpPoster
{
	/**
	 * A cached pool makes threads as needed and reuses idle ones, so requests don't queue behind
	 * each other.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void post(String url, StringEntity body, int what, ResponseParser parser, ResponseCallback callback)
	{
		send(url, body, what, parser, callback);
	}

	public static void get(String url, int what, ResponseParser parser, ResponseCallback callback)
	{
		// A null body leaves the connection on its default method, GET.
		send(url, null, what, parser, callback);
	}

	private static void send(final String url, final StringEntity body, final int what, final ResponseParser parser,
			final ResponseCallback callback)
	{
		// Bound to the main looper, so send may be called from any thread and callbacks still run
		// on the main thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				HttpResult result;
				boolean ok = false;
				try
				{
					String content = request(url, body);
					// The parser runs on the pool thread; anything it throws is caught below and
					// reported as an error.
					result = new HttpResult(what, parser.parse(content));
					ok = true;
				}
				catch (Exception e)
				{
					AdLogger.log("HttpPoster", url + " " + e);
					// String.valueOf turns a null message into the text "null".
					result = new HttpResult(what, String.valueOf(e.getMessage()));
				}
				if (callback == null)
				{
					return;
				}
				// Copied into finals so the inner Runnable can capture them.
				final HttpResult answer = result;
				final boolean success = ok;
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (success)
						{
							callback.onResult(answer);
						}
						else
						{
							callback.onError(answer);
						}
					}
				});
			}
		});
	}

	private static String request(String url, StringEntity body) throws Exception
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			conn.setConnectTimeout(AdCallback.TIMEOUT_MS);
			conn.setReadTimeout(AdCallback.TIMEOUT_MS);
			conn.setRequestProperty("User-Agent", DeviceInfo.userAgent);
			if (body != null)
			{
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				// The Content-Type header is set only when the entity carries one.
				if (body.getContentType() != null)
				{
					conn.setRequestProperty("Content-Type", body.getContentType().getValue());
				}
				OutputStream out = conn.getOutputStream();
				body.writeTo(out);
				// The body must be written before getResponseCode, which completes the exchange.
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
			{
				throw new java.io.IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
			{
				buffer.write(buf, 0, n);
			}
			in.close();
			// The response is decoded as UTF-8 whatever charset the server names.
			return buffer.toString("UTF-8");
		}
		finally
		{
			conn.disconnect();
		}
	}
}
