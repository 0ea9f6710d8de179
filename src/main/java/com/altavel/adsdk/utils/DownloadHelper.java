/*
 * Keeps one SQLite table of ad downloads, opening a new helper for each call and closing it
 * afterwards. download inserts a record from an ad's request. query maps rows to DownloadRecord in
 * _id order, and latest picks the newest match. The mark and update methods move status from 0 to
 * 1 to 2 and set the stay fields. Records and downloaded files are both named by getFileName, so a
 * finished file can be matched back through getRecordByFileName. The static synchronized methods
 * share one class lock, so writes and reads never overlap.
 */
package com.altavel.adsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.altavel.adsdk.DeviceInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * The download records, in SQLite. status: 0 new or unfinished, 1 downloaded, 2 installed.
 */
public final class DownloadHelper extends SQLiteOpenHelper
{
	static final int STATUS_NEW = 0;
	static final int STATUS_DOWNLOADED = 1;
	static final int STATUS_INSTALLED = 2;

	private static final String TABLE = "downloads";
	/**
	 * The order must match the cursor indexes 0 to 14 that query reads.
	 */
	private static final String[] COLUMNS = {"_id", "url", "download_url", "file_name", "status", "stay_day",
			"stay_count", "downsucc", "installsucc", "appactive", "pkg", "appname", "appicon", "iaction", "sin"};

	private DownloadHelper(Context context)
	{
		// Version 1 with an empty onUpgrade, so raising the version leaves the existing table as
		// it is.
		super(context, "altavel_download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Columns that download doesn't set take these defaults: status, stay_day, stay_count and
		// sin all start at 0.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, download_url TEXT,"
				+ " file_name TEXT, status INTEGER DEFAULT 0, stay_day INTEGER DEFAULT 0, stay_count INTEGER DEFAULT 0,"
				+ " downsucc TEXT, installsucc TEXT, appactive TEXT, pkg TEXT, appname TEXT, appicon TEXT,"
				+ " iaction TEXT, sin INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	/** The folder the finished downloads are in. */
	public static File getDownloadDir(Context context)
	{
		// Android returns null here when shared storage is unavailable.
		return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
	}

	/** The name a download's file gets, from its URL. */
	public static String getFileName(String url)
	{
		// Lowercase MD5 hex of the URL plus ".apk", so one URL always maps to the same
		// 32-character name plus extension.
		return HashUtils.hash(url.getBytes()) + ".apk";
	}

	/** Keeps a new download of the request's landing page; returns the record's id. */
	public static synchronized long download(Context context, DownloadRequest request)
	{
		ContentValues values = new ContentValues();
		// Both url and download_url hold the landing page; the download_url lookups in
		// RequestParams match on it.
		values.put("url", request.landingPage);
		values.put("download_url", request.landingPage);
		// Matches the file the downloader writes only when it fetches this same landing-page URL.
		values.put("file_name", getFileName(request.landingPage));
		values.put("downsucc", request.downSuccUrls);
		values.put("installsucc", request.installSuccUrls);
		values.put("appactive", request.appActiveUrls);
		values.put("pkg", request.pkg);
		values.put("appname", request.appname);
		values.put("appicon", request.appicon);
		values.put("iaction", request.iaction);
		values.put("sin", request.sin);
		DownloadHelper helper = new DownloadHelper(context);
		try
		{
			// SQLiteDatabase.insert gives the new row id, or -1 if the insert fails.
			return helper.getWritableDatabase().insert(TABLE, null, values);
		}
		finally
		{
			helper.close();
		}
	}

	public static ArrayList<DownloadRecord> getUnfinishedRecords(Context context)
	{
		return query(context, "status = ?", String.valueOf(STATUS_NEW));
	}

	/** Installed downloads whose removal has not been reported. */
	public static ArrayList<DownloadRecord> getStayRecords(Context context)
	{
		// Status 2 rows whose stay_count is still 0; updateStayCount with a nonzero value takes a
		// row out of this list.
		return query(context, "status = ? AND stay_count = 0", String.valueOf(STATUS_INSTALLED));
	}

	public static DownloadRecord getRecord(Context context, long id)
	{
		// _id is unique, so this finds at most one row, or null.
		return latest(query(context, "_id = ?", String.valueOf(id)));
	}

	public static DownloadRecord getRecordByPackage(Context context, String pkg)
	{
		// Several rows can share a package; the one inserted last wins.
		return latest(query(context, "pkg = ?", pkg));
	}

	public static DownloadRecord getRecordByFileName(Context context, String fileName)
	{
		return latest(query(context, "file_name = ?", fileName));
	}

	public static void updateStayCount(Context context, long id, int stayCount)
	{
		ContentValues values = new ContentValues();
		values.put("stay_count", stayCount);
		update(context, values, "_id = ?", String.valueOf(id));
	}

	/** Today's stay report is sent for these records. */
	public static void markStayReported(Context context, ArrayList<Long> ids)
	{
		ContentValues values = new ContentValues();
		// Each record gets today's day of year, through one database open per id.
		values.put("stay_day", DeviceInfo.getDayOfYear());
		for (Long id : ids)
		{
			update(context, values, "_id = ?", String.valueOf(id));
		}
	}

	/** The unfinished records of that file are downloaded. */
	public static void markDownloaded(Context context, String fileName)
	{
		ContentValues values = new ContentValues();
		values.put("status", STATUS_DOWNLOADED);
		// Only status 0 rows move to 1, so an installed record never drops back to downloaded.
		update(context, values, "file_name = ? AND status = ?", fileName, String.valueOf(STATUS_NEW));
	}

	public static void markInstalled(Context context, long id)
	{
		ContentValues values = new ContentValues();
		values.put("status", STATUS_INSTALLED);
		update(context, values, "_id = ?", String.valueOf(id));
	}

	static synchronized ArrayList<DownloadRecord> query(Context context, String selection, String... args)
	{
		ArrayList<DownloadRecord> records = new ArrayList<DownloadRecord>();
		DownloadHelper helper = new DownloadHelper(context);
		try
		{
			// Sorted by _id ascending, so the last element is the newest row.
			Cursor cursor = helper.getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "_id");
			while (cursor.moveToNext())
			{
				DownloadRecord record = new DownloadRecord();
				record.id = cursor.getLong(0);
				record.url = cursor.getString(1);
				record.downloadUrl = cursor.getString(2);
				record.fileName = cursor.getString(3);
				record.status = cursor.getInt(4);
				record.stayDay = cursor.getInt(5);
				record.stayCount = cursor.getInt(6);
				record.downloadTrackers = cursor.getString(7);
				record.installTrackers = cursor.getString(8);
				record.activeTrackers = cursor.getString(9);
				record.pkg = cursor.getString(10);
				record.appname = cursor.getString(11);
				record.appicon = cursor.getString(12);
				record.iaction = cursor.getString(13);
				record.sin = cursor.getInt(14);
				records.add(record);
			}
			cursor.close();
		}
		finally
		{
			helper.close();
		}
		return records;
	}

	private static DownloadRecord latest(ArrayList<DownloadRecord> records)
	{
		// null when nothing matched.
		return records.isEmpty() ? null : records.get(records.size() - 1);
	}

	private static synchronized void update(Context context, ContentValues values, String where, String... args)
	{
		DownloadHelper helper = new DownloadHelper(context);
		try
		{
			// Updates every row the where clause matches, not just one.
			helper.getWritableDatabase().update(TABLE, values, where, args);
		}
		finally
		{
			helper.close();
		}
	}
}
