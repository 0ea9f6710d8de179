/*
 * Turns HttpPoster's response text into an HttpResult's content.
 */
package com.altavel.adsdk.net;

public interface ResponseParser
{
	public Object parse(Object obj);
}
