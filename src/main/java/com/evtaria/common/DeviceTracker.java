/*
 * Eager singleton whose deviceId stays null until start runs; after that the same id comes back on
 * every start for as long as the app's data is kept.
 */
package com.evtaria.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id of this device, sent with every ad request: made once, then kept in the app's preferences.
 */
public class DeviceTracker {

    private static final DeviceTracker instance = new DeviceTracker();
    public String deviceId;

    public static DeviceTracker getInstance() {
        return instance;
    }

    public void start(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pgadtech", Context.MODE_PRIVATE);
        deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply writes in the background, but the id in memory is already set, so the current
            // run uses it at once.
            preferences.edit().putString("deviceId", deviceId).apply();
        }
    }
}
