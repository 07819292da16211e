/*
 * Static SDK-wide state that AdManager reads whenever it builds a request URL.
 */
package com.evtaria.api;

import android.content.Context;

/**
 * Keeps the settings given at start and whether the app id is a partner app key.
 */
public class PGAgent {

    public static PGSettings settings;
    public static boolean partnerKey;

    public static void init(Context context, String appId, PGSettings settings) {
        PGAgent.settings = settings;
        partnerKey = false;
    }

    public static void initWithPartnerAppKey(Context context, String appId, PGSettings settings) {
        // init resets the flag to false, so it must be set to true only after init returns.
        init(context, appId, settings);
        partnerKey = true;
    }
}
