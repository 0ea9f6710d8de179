package com.altavel.adsdk.utils;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The URL lists kept with a download travel as Base64 of a JSON array; ad images come as Base64 too.
 */
public final class Base64Helper
{
	public static String encode(ArrayList list)
	{
		return Base64.encodeToString(new JSONArray(list).toString().getBytes(), Base64.NO_WRAP);
	}

	public static ArrayList<String> decodeList(String encoded)
	{
		ArrayList<String> list = new ArrayList<String>();
		try
		{
			JSONArray array = new JSONArray(new String(decode(encoded)));
			for (int i = 0; i < array.length(); i++)
			{
				list.add(array.getString(i));
			}
		}
		catch (Exception e)
		{
		}
		return list;
	}

	public static byte[] decode(String encoded)
	{
		return Base64.decode(encoded, Base64.DEFAULT);
	}

	public static void showToast(Context context, String msg)
	{
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
