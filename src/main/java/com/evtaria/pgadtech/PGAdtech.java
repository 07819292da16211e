/*
 * Starts the ad SDK for an app. Each public initializer first registers the app id and settings
 * with PGAgent, then runs a shared setup. That setup starts the session and the device tracker,
 * records which manifest permissions are granted in static Permissions flags, and builds an
 * AdRequest from the context. Every step is wrapped in a catch, so init never throws. A failure is
 * only logged, and banner or interstitial code later runs with whatever state was reached.
 */
package com.evtaria.pgadtech;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.evtaria.api.PGAgent;
import com.evtaria.api.PGSettings;
import com.evtaria.common.AdRequest;
import com.evtaria.common.DeviceTracker;
import com.evtaria.common.Logger;
import com.evtaria.config.Permissions;
import com.evtaria.config.SdkSession;

public class PGAdtech {

    /**
     * Has to be called once before using @class PGBanner,@class PGInterstitial
     *
     * @param context of the application
     * @param app_Id  application id
     * @param settings PGSettings object
     */
    public static  void init(Context context, String app_Id, PGSettings settings){
        PGAgent.init(context, app_Id, settings);
        // Both initializers call the shared setup only after their PGAgent call has returned.
        initSdk(context, app_Id);
    }

    /**
     * Has to be called once before using @class PGBanner,@class PGInterstitial
     * Mainly used by the partnerapps which is created by partners.
     *
     * @param context of the application
     * @param app_Id partner application id
     * @param settings PGSettings object
     */
    public static  void initWithPartnerAppKey(Context context, String app_Id, PGSettings settings){
        PGAgent.initWithPartnerAppKey(context, app_Id, settings);
        initSdk(context, app_Id);
    }

    /**
     * Steps run in a fixed order: the session is created before it is started, and permissions are
     * checked before the AdRequest is built. An exception from session start or from the
     * permission checks is caught locally, so the later steps still run. Any other exception skips
     * the remaining steps and is logged as ERROR.
     */
    private static void initSdk(Context context, String app_Id){
        try {
            SdkSession.init(context,app_Id);
            DeviceTracker.getInstance().start(context);

            try {
                SdkSession.getInstance().start();
            } catch (Exception e) {
                Logger.log("DEBUGLOG", "Initialization Failed");
            }

            try {
                PackageManager pm = context.getPackageManager();
                int permission = pm.checkPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        context.getPackageName());
                // These flags are only ever set to true here and never reset, so a later init
                // cannot clear a flag an earlier one set.
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    Permissions.canWriteExternalStorage = true;
                }
                // The same variable is reused for each check, and each result is compared right
                // after it is read.
                permission = pm.checkPermission(Manifest.permission.INTERNET,
                        context.getPackageName());
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    Permissions.hasInternet = true;
                } else {
                    Logger.log("INFO", "Provide Internet Permission in Android Manifest, It is Mandatory");
                }
                permission = pm.checkPermission(
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        context.getPackageName());
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    Permissions.hasNetworkState = true;
                } else {
                    Logger.log("INFO", "Provide ACCESS_NETWORK_STATE Permission in Android Manifest, It is Mandatory");
                }

            } catch (Exception e) {
                Logger.logException("Unable to read permission from Android manifest",e);
            }
            new AdRequest(context);

        }catch (Exception e){
            Logger.log("ERROR", "Initialization Failed");
        }
    }
}
