/*
 * Plain holder for one row of DownloadHelper's table, filled by its query in column order.
 */
package com.altavel.adsdk.utils;

/**
 * A kept download (DownloadHelper); the trackers are Base64Helper-encoded URL lists.
 */
public final class DownloadRecord
{
	public long id;
	public String url;
	public String downloadUrl;
	public String fileName;
	public int status;
	/**
	 * Day of year of the last stay report, set by markStayReported.
	 */
	public int stayDay;
	public int stayCount;
	public String downloadTrackers;
	public String installTrackers;
	public String activeTrackers;
	public String pkg;
	public String appname;
	public String appicon;
	public String iaction;
	public int sin;

	@Override
	public String toString()
	{
		// The trackers, app name, icon and sin are left out of the text.
		return "DownloadRecord{id=" + id + ", url='" + url + "', file='" + fileName + "', pkg='" + pkg + "', status="
				+ status + ", stayDay=" + stayDay + ", stayCount=" + stayCount + ", iaction='" + iaction + "'}";
	}
}
