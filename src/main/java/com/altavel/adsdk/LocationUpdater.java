/*
 * Receives the GPS updates registered by LocationHelper. On each fix it replaces
 * LocationHelper.locationInfo with a new JSON object holding longitude, latitude and an empty
 * addr, then saves both values as strings through AltavelConfig; the provider and status callbacks
 * do nothing.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import org.json.JSONObject;

final class LocationUpdater implements LocationListener {

	/**
	 * Used only to reach AltavelConfig.
	 */
	private final Context context;

	LocationUpdater(Context context) {
		this.context = context;
	}

	@Override
	public final void onLocationChanged(Location location) {
		try {
			// A fresh object replaces the old one rather than updating it in place; exceptions are
			// dropped silently.
			LocationHelper.locationInfo = new JSONObject();
			LocationHelper.locationInfo.put("lgd", location.getLongitude());
			LocationHelper.locationInfo.put("ltd", location.getLatitude());
			LocationHelper.locationInfo.put("addr", "");

			AltavelConfig.getInstance(context).setLgd(
					String.valueOf(location.getLongitude()));
			AltavelConfig.getInstance(context).setLtd(
					String.valueOf(location.getLatitude()));
		} catch (Exception e) {
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
