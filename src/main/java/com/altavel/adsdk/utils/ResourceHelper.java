package com.altavel.adsdk.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name, so the SDK's layouts work in whichever app embeds it.
 */
public final class ResourceHelper
{
	private static ResourceHelper instance;
	private final Context context;

	private ResourceHelper(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static synchronized ResourceHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ResourceHelper(context);
		}
		return instance;
	}

	public int getId(String name, String type)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
