/*
 * Runs on the main looper: start schedules the first reload 30 s later, and each run reloads and
 * reschedules only while the same view is still child 0 of the banner. Replacing the banner's
 * content therefore ends the loop.
 */
package com.evtaria.vast;

import android.os.Handler;
import android.os.Looper;

import com.evtaria.ads.AdManager;
import com.evtaria.pgadtech.adview.PGBanner;

/**
 * Reloads the banner every 30 s with what it was loaded with, while its view is still the banner's
 * ad.
 */
public class BannerController implements Runnable {

    private static final int REFRESH_MILLIS = 30000;
    private final BannerAdView view;
    private final AdManager adManager;
    private final PGBanner banner;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BannerController(BannerAdView view, AdManager adManager, PGBanner banner) {
        this.view = view;
        this.adManager = adManager;
        this.banner = banner;
    }

    public void start() {
        handler.postDelayed(this, REFRESH_MILLIS);
    }

    @Override
    public void run() {
        // An identity check: once anything else sits at index 0, the controller stops without
        // rescheduling.
        if (banner.getChildAt(0) == view) {
            banner.load(false, adManager.getPlacementId(), adManager.request.width, adManager.request.height,
                    adManager.listener);
            handler.postDelayed(this, REFRESH_MILLIS);
        }
    }
}
