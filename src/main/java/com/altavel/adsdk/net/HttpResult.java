package com.altavel.adsdk.net;

/**
 * What a request's callback receives: the request's what, and the parser's output (or, on error, the error message).
 */
public final class HttpResult
{
	public final int what;
	public final Object content;

	HttpResult(int what, Object content)
	{
		this.what = what;
		this.content = content;
	}
}
