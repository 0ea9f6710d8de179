/*
 * Forwards every broadcast it receives, with its context, to StartUpAlarmReceiver.onBroadcast,
 * which does all the handling.
 */
package com.altavel.adsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives PACKAGE_ADDED and the wake-up alarm (altavel_action_start_up).
 */
public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        StartUpAlarmReceiver.onBroadcast(context, intent);
    }
}
