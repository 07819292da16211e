/*
 * Tells callers whether a request is worth sending, checking the permission flags before asking
 * the system.
 */
package com.evtaria.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evtaria.config.Permissions;

public class NetworkState {

    /**
     * Without the internet permission there is no network; without the network state permission
     * the connection is taken to be up.
     */
    public static boolean isAvailable(Context context) {
        // The Permissions flags start as false, so until they are set this always returns false.
        if (!Permissions.hasInternet) return false;
        if (!Permissions.hasNetworkState) return true;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as offline.
        return info != null && info.isConnected();
    }
}
