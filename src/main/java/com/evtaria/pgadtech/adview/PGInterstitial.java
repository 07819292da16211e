/*
 * Loads an interstitial ad and shows it later on demand. loadInterstitial requests a 320x480
 * non-banner ad. When the response is not an error, it publishes the listener to AdCallbacks and
 * prepares either an MraidInterstitial or an Intent that carries the HTML to InterstitialActivity,
 * then sets ready. showAd does nothing until ready is set and then launches whichever ad was
 * prepared, so callers have to wait for the load to finish.
 */
package com.evtaria.pgadtech.adview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evtaria.ads.AdManager;
import com.evtaria.common.AdRequest;
import com.evtaria.common.NetworkClient;
import com.evtaria.common.NetworkState;
import com.evtaria.config.SdkSession;
import com.evtaria.net.Request;
import com.evtaria.net.ResponseLoader;
import com.evtaria.vast.AdCallbacks;

public class PGInterstitial {

	private AdRequest request;
    AdManager adManager;
	Context context;
    /**
     * Set to true only by a successful response and never reset in this class, so each later
     * showAd call can show the same prepared ad again.
     */
    boolean ready;
    Intent adIntent;
    /**
     * The MRAID path also clears adIntent. Because showAd checks adIntent first, clearing it makes
     * showAd fall through to this controller.
     */
    MraidInterstitial mraidAd;


	public PGInterstitial(Context context) {
        this.context = context;
        SdkSession.setContext(context);
	}

	/**
	 * Loads an ad from the server.
	 *
	 * @param evtariaAdUnitId
	 *            The placement id.
	 */
	public void loadInterstitial(final String evtariaAdUnitId, final OnAdEventListener adEventListener) {
        try{
            SdkSession.setContext(context);
			if (SdkSession.getContext() != null) {
				request = new AdRequest(SdkSession.getContext(), evtariaAdUnitId);
				request.setWidth(320);
				request.setHeight(480);
				request.setBanner(false);
				adManager = new AdManager(request);
                adManager.listener = adEventListener;
                adManager.setAdType("default");
				adManager.prepare();

				if (NetworkState.isAvailable(SdkSession.getContext())) {
                    if (adEventListener != null) adEventListener.onAdRequested();

                    NetworkClient.getInstance().fetchAd(adManager.getRequestUrl(), new ResponseLoader() {
						@Override
						public final void onResponse(final String message) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    adManager.setResponse(message);
                                    // A response the manager flags as an error is passed to the
                                    // listener as the failure reason, and ready stays unchanged.
                                    if (adManager.isErrorResponse(message)) {
                                        if (adManager.listener !=null) adManager.listener.onAdRequestFailed(adManager.getPlacementId(), message);
                                    } else {
                                        // The listener is stored in a static field so
                                        // InterstitialActivity's close button can notify the
                                        // listener of this load.
                                        AdCallbacks.interstitialListener=adManager.listener;
                                        if (message.contains("mraid.js")) {
                                            mraidAd = new MraidInterstitial(message);
                                            adIntent = null;
                                            ready = true;
                                        } else {
                                            if (SdkSession.getContext() != null) {
                                                adIntent = new Intent(SdkSession.getContext(), InterstitialActivity.class);
                                                // Reads back the response that was stored on the
                                                // manager just above and passes it as the activity's
                                                // "currentAd" extra.
                                                adIntent.putExtra("currentAd", adManager.getResponse());
                                                ready = true;
                                                // Only the HTML path calls onAdLoaded here; the
                                                // MRAID path sets ready without calling it.
                                                if (adManager.listener != null) adManager.listener.onAdLoaded();
                                            }
                                        }
                                    }
                                }
                            });
						}

						@Override
						public final void onError(Request request, Exception e) {
							try {
                                if (adManager.listener != null) {
                                    adManager.listener.onAdRequestFailed(adManager.getPlacementId(), e.getMessage());
                                }
							} catch (Exception e1) {
							}
						}
					});
				}
            }

		} catch (Exception e) {}
        // Runs whether or not the load attempt threw, setting the session context back to this
        // instance's context.
        try{
            SdkSession.setContext(context);
        } catch (Exception e) {}
	}

	public void showAd() {
        // Nothing happens until a load has succeeded. The activity is started from the shared
        // session context, whichever view set it last.
        if (ready && SdkSession.getContext() != null) {
            if (adIntent != null) {
                SdkSession.getContext().startActivity(adIntent);
            } else if (mraidAd != null) {
                mraidAd.controller.show();
            }
        }
    }

}
