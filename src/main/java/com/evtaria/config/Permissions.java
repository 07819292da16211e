/*
 * Static flags, all false until set, read by NetworkState and NetworkClient.
 */
package com.evtaria.config;

/**
 * Permissions found in the app's manifest at start.
 */
public class Permissions {

    public static boolean canWriteExternalStorage;
    public static boolean hasInternet;
    public static boolean hasNetworkState;
}
