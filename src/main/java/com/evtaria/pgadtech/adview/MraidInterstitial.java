/*
 * The rewrite and the loaded event happen at construction; the page is shown only when show is
 * called, using the context stored in SdkSession.
 */
package com.evtaria.pgadtech.adview;

import android.content.Intent;

import com.evtaria.config.SdkSession;
import com.evtaria.vast.AdCallbacks;
import com.evtaria.vast.AdContainerView;

/**
 * An MRAID interstitial, bridge in place, that its controller shows in InterstitialActivity.
 */
public class MraidInterstitial {

    public final Controller controller;

    public MraidInterstitial(String html) {
        controller = new Controller(AdContainerView.withMraid(html));
        // AdCallbacks.interstitialListener must be set before construction to hear this, and
        // nothing is on screen yet.
        if (AdCallbacks.interstitialListener != null) {
            AdCallbacks.interstitialListener.onAdLoaded();
        }
    }

    public static class Controller {

        private final String html;

        Controller(String html) {
            this.html = html;
        }

        public void show() {
            Intent intent = new Intent(SdkSession.getContext(), InterstitialActivity.class);
            // The whole rewritten page travels in the intent under "currentAd".
            intent.putExtra("currentAd", html);
            SdkSession.getContext().startActivity(intent);
        }
    }
}
