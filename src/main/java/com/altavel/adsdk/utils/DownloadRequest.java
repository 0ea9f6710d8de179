package com.altavel.adsdk.utils;

/**
 * What an ad gives for a download; the URL lists are Base64Helper-encoded.
 */
public final class DownloadRequest
{
	public String landingPage;
	public String pkg;
	public String cname;
	public String iaction;
	public String downSuccUrls;
	public String installSuccUrls;
	public String appActiveUrls;
	public String md5;
	public String appname;
	public String appicon;
	public int sin;
	public int rpt;
}
