/*
 * Layout container that requests banner ads and shows them. load builds an AdRequest for the given
 * ad unit and size, wraps it in an AdManager that holds the caller's listener, and fetches the ad
 * only when the network is available. The response is handled on the UI thread. MRAID content goes
 * to MraidBannerLoader; anything else is rendered in a BannerAdView, which a BannerController then
 * drives. Exceptions are swallowed throughout, so the caller learns of outcomes only through
 * listener callbacks, and sometimes receives none.
 */
package com.evtaria.pgadtech.adview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.evtaria.ads.AdManager;
import com.evtaria.common.AdRequest;
import com.evtaria.common.Logger;
import com.evtaria.common.NetworkClient;
import com.evtaria.common.NetworkState;
import com.evtaria.config.SdkSession;
import com.evtaria.net.Request;
import com.evtaria.net.ResponseLoader;
import com.evtaria.vast.BannerAdView;
import com.evtaria.vast.BannerController;

public class PGBanner extends FrameLayout {

    private AdRequest adConfig;
    FrameLayout.LayoutParams bannerParams;
    /**
     * Replaced on each load. The fetch callbacks read this field rather than a local copy, so a
     * response is applied to whichever manager the most recent load created.
     */
    private AdManager adManager;
    /**
     * Used by load to reset the session context and to reach runOnUiThread. The response callback
     * casts it to Activity, so it must be an Activity for a response to be shown.
     */
    private Context context;

    public PGBanner(Context context) {
        super(context);
        try {
            this.context = context;
            SdkSession.setContext(context);
            initLayout();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the other constructors, this one does not set the session context; load sets it
     * before each request anyway.
     */
    public PGBanner(Context context, AttributeSet attrs) {
        super(context);
        try {
            this.context = context;
            initLayout();
        } catch (Exception e){}

    }

    public PGBanner(Context context, AttributeSet attrs, boolean debugMode) {
        super(context);
        try {
            this.context = context;
            SdkSession.setContext(context);
            initLayout();
        } catch (Exception e) {
        }
    }

    public PGBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context);
        try {
            this.context = context;
            SdkSession.setContext(context);
            initLayout();
        } catch (Exception e) {
        }
    }

    /**
     * Sizes the banner to its content and centers it horizontally within its parent.
     */
    private void initLayout(){
        try {
            bannerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            bannerParams.gravity = Gravity.CENTER_HORIZONTAL;
            setLayoutParams(bannerParams);

        }catch (Exception e){}
    }

    /**
     * Loads an ad from the server.
     *
     * @param adUnitId The ad unit id.
     * @param width    The width of this banner.
     * @param height   The height of this banner.
     *
     */
    public void load(final String adUnitId, final int width, final int height, final OnAdEventListener adEventListener) {
       // Delegates to the full overload with newRequest set to true.
       load(true, adUnitId,width,height,adEventListener);
    }

    /**
     * Loads an ad from the server.
     *
     * @param newRequest        Not used.
     * @param adUnitId          The ad unit id.
     * @param width             The width of this banner.
     * @param height            The height of this banner.
     *
     */
    public void load(boolean newRequest, final String adUnitId, final int width, final int height, final OnAdEventListener adEventListener) {
        Logger.log("PGF", "Banner Load function inside");
        try {
            // The shared session context is set back to this banner's context before each request,
            // because other ad views also set it.
            SdkSession.setContext(context);
            if (SdkSession.getContext() != null) {
                adConfig = new AdRequest(SdkSession.getContext(), adUnitId);
                adConfig.setBanner(true);
                adConfig.setWidth(width);
                adConfig.setHeight(height);
                adManager = new AdManager(adConfig);
                adManager.listener=adEventListener;
                // The request URL is read from the manager only after prepare() has run on it.
                adManager.prepare();

                // When no network is available, nothing is requested and the listener gets no
                // callback at all.
                if (NetworkState.isAvailable(SdkSession.getContext())) {

                    if (adEventListener != null) adEventListener.onAdRequested();

                    NetworkClient.getInstance().fetchAd(adManager.getRequestUrl(), new ResponseLoader() {
                        @Override
                        public final void onResponse(final String message) {
                            // runs on the main thread
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    // The raw response is stored on the manager before either
                                    // rendering path uses it.
                                    adManager.setResponse(message);
                                    // Any response that contains the text "mraid.js" anywhere is
                                    // treated as MRAID. That path receives this banner and does
                                    // its own view setup, and onAdLoaded is not called from here.
                                    if (message.contains("mraid.js")) {
                                        new MraidBannerLoader(PGBanner.this, message, adManager);
                                    } else {
                                        BannerAdView bannerAdView = new BannerAdView(SdkSession.getContext(), adManager);
                                        bannerAdView.loadContent();
                                        // Old banner views are removed first, so repeated loads
                                        // replace the shown ad rather than stacking ads.
                                        removeAllViews();
                                        addView(bannerAdView);
                                        new BannerController(bannerAdView, adManager, PGBanner.this).start();
                                        if(adManager.listener != null){
                                            adManager.listener.onAdLoaded();
                                        }
                                    }

                                }
                            });

                        }

                        @Override
                        public final void onError(Request request, Exception e) {
                            try {
                                // The exception message may be null. It is stored as the response
                                // and passed to the listener as the failure reason.
                                String errorMsg = e.getMessage();
                                adManager.setResponse(errorMsg);
                                if (adManager.listener != null) {
                                    adManager.listener.onAdRequestFailed(adManager.getPlacementId(), errorMsg);
                                }
                            } catch (Exception e2) {
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
        }

    }
}
