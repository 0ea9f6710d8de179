/*
 * Broadcast entry point plus an ad-view event adapter. onBroadcast reports a newly installed
 * package to the download service, sends an "a" command unless the NR preference is set, and then
 * reschedules a wake-up alarm that fires the start-up broadcast 15 minutes later, replacing any
 * earlier one. The instance side forwards load-finished to its ad view and posts message 259 to
 * the view's handler on close.
 */
package com.altavel.adsdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.altavel.adsdk.utils.AdLogger;

public class StartUpAlarmReceiver implements AdEventCallback
{
	AdView adView;
	
	public StartUpAlarmReceiver()
	{
		
	}
	
	public static void onBroadcast(Context context, Intent intent)
    {   
        // Callers must pass an intent with an action, since equals is called on it directly.
        String action = intent.getAction();
        AdLogger.log("ACT--action------------", action);
        if(action.equals(Intent.ACTION_PACKAGE_ADDED))
		{
			AdLogger.log("ACT--action------------", action);
			Uri uri = intent.getData();  
			String pkgName = null;  
			if (uri != null)
			{  
				// For a package URI such as package:com.example.app the scheme-specific part is
				// com.example.app.
				pkgName = uri.getSchemeSpecificPart();  
			}
			if(pkgName != null)
			{
				// Any text up to the first colon is stripped, so a:b becomes b.
				if (pkgName != null && pkgName.contains(":"))
				{
					pkgName = pkgName.subSequence(pkgName.indexOf(":")+1, pkgName.length()).toString();
				}
				Bundle data = new Bundle();
				data.putString("pkg", pkgName);
				DownloadService.sendCommand(context, "d", data);
			}

		}
        
        AltavelConfig.getInstance(context);
		// Multi-process mode is used so that a value written by another process of the app is seen
		// here.
		SharedPreferences share = AltavelConfig.appContext.getSharedPreferences("Altavel", Context.MODE_MULTI_PROCESS);
    	boolean nowifiActivate = share.getBoolean("NR", false); 
    	if(!nowifiActivate)
    	{
    		Bundle data = new Bundle();
    		data.putInt("src", 0);
    		DownloadService.sendCommand(context, "a", data);
    	}
		
		try
		{
			Intent startupintent = new Intent(context, PackageReceiver.class);    	
			startupintent.setAction("altavel_action_start_up");
        	startupintent.setPackage(context.getPackageName());
        	// Lets the broadcast reach the app even while it is in the stopped state, on API 12
        	// and above.
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
        	{
                startupintent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        	}
        	
        	AlarmManager startupam = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        	if(action.equals("altavel_action_start_up"))
        	{
        		// FLAG_UPDATE_CURRENT reuses the pending intent with request code 1, so cancel
        		// removes the alarm set last time before the new one is set.
        		PendingIntent sender = PendingIntent.getBroadcast(context, 
                        1, startupintent, PendingIntent.FLAG_UPDATE_CURRENT);
        		startupam.cancel(sender);
        		// 15 minutes is 900000 ms, added to the elapsed time since boot so wall-clock
        		// changes do not shift the alarm.
        		long temp =  15 * 60 * 1000L;
        		long triggerAtTime = SystemClock.elapsedRealtime() + temp;
        		startupam.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, sender);
        	}
        	else
        	{
        		// FLAG_NO_CREATE returns null when no matching pending intent exists, without
        		// creating one.
        		PendingIntent sender = PendingIntent.getBroadcast(context, 
                        1, startupintent, PendingIntent.FLAG_NO_CREATE);
        		if(sender == null)
        		{
        			sender = PendingIntent.getBroadcast(context, 
                            1, startupintent, PendingIntent.FLAG_UPDATE_CURRENT);
            		startupam.cancel(sender);
            		long temp =  15 * 60 * 1000L;
            		long triggerAtTime = SystemClock.elapsedRealtime() + temp;
            		startupam.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, sender);
        		}
        		else
        		{
        			sender = PendingIntent.getBroadcast(context, 
                            1, startupintent, PendingIntent.FLAG_UPDATE_CURRENT);
            		startupam.cancel(sender);
            		long temp =  15 * 60 * 1000L;
            		long triggerAtTime = SystemClock.elapsedRealtime() + temp;
            		startupam.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, sender);
        		}
        	}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
	
	
	StartUpAlarmReceiver(AdView adView)
	{
		this.adView = adView;
	}

	@Override
	public void onLoadFinish()
	{
		adView.onLoadAdFinish();
	}
	
	@Override
	public void onAdShow()
	{
		
	}
	
	@Override
	public void onAdClose()
	{   
		adView.mHandler.sendEmptyMessage(259);
	}
}
