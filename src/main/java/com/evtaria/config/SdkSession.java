/*
 * init must run before getInstance, which returns null until then; each init makes a new instance
 * whose sessionId stays null until start is called.
 */
package com.evtaria.config;

import android.content.Context;

import java.util.UUID;

/**
 * The app id and session id of the running SDK, and the context that the ad views last set.
 */
public class SdkSession {

    private static SdkSession instance;
    /**
     * Static and separate from the instance, so it survives init; MraidInterstitial uses it to
     * start its activity.
     */
    private static Context context;
    public String appId;
    public String sessionId;

    public static void init(Context context, String appId) {
        instance = new SdkSession();
        instance.appId = appId;
    }

    public static SdkSession getInstance() {
        return instance;
    }

    public void start() {
        sessionId = UUID.randomUUID().toString();
    }

    public static void setContext(Context context) {
        SdkSession.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
