/*
 * Loads a location snapshot once per process into the static locationInfo JSON object, with keys
 * lgd, ltd and an empty addr. It reads the last known fix from the best enabled provider and saves
 * it through AltavelConfig. With no fix, it reads earlier saved values from the "Altavel" shared
 * preferences. It then registers a LocationUpdater for GPS updates that keeps locationInfo
 * current.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import org.json.JSONObject;

public final class LocationHelper {

	/**
	 * Set after the first call whether or not loading succeeded, so later calls return true at
	 * once without retrying.
	 */
	private static boolean locationLoaded = false;
	/**
	 * Public and replaced wholesale by LocationUpdater; stays null if the first load failed before
	 * assigning it.
	 */
	public static JSONObject locationInfo;

	public static final boolean loadLocation(final Context context) {
		if (locationLoaded) {
			return locationLoaded;
		}
		try {

			// 获取Location
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			String locationProvider = locationManager
					.getBestProvider(new Criteria(), true);

			Location location = locationManager
					.getLastKnownLocation(locationProvider);
			if (location != null) {
				locationInfo = new JSONObject();
				locationInfo.put("lgd", location.getLongitude());
				locationInfo.put("ltd", location.getLatitude());
				locationInfo.put("addr", "");

				AltavelConfig.getInstance(context).setLgd(
						String.valueOf(location.getLongitude()));
				AltavelConfig.getInstance(context).setLtd(
						String.valueOf(location.getLatitude()));
			} else {
				// Saved strings are used, defaulting to empty, so locationInfo is still filled
				// when there is no current fix.
				locationInfo = new JSONObject();
				locationInfo.put(
						"lgd",
						AltavelConfig.getInstance(context).appContext
								.getSharedPreferences("Altavel", Context.MODE_PRIVATE).getString(
										"lgd", ""));
				locationInfo.put(
						"ltd",
						AltavelConfig.getInstance(context).appContext
								.getSharedPreferences("Altavel", Context.MODE_PRIVATE).getString(
										"ltd", ""));
				locationInfo.put("addr", "");
			}
			// 监视地理位置变化
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15 * 60 * 1000,
					0, new LocationUpdater(context));
		} catch (Throwable e) {

		}
		// Marked loaded even when an exception, such as a missing permission, cut the steps above
		// short. The GPS registration asks for updates at most every 15 minutes (900000 ms), with
		// no minimum distance.
		locationLoaded = true;
		return true;
	}
}
