/*
 * Loads banners into a PGBanner shown in the test activity and checks three things through
 * Robolectric shadows: the child view it adds, the callbacks recorded in events and the requests
 * the test server receives. The test is itself the listener, so each test waits for a callback
 * rather than a fixed delay, and sleeps only to show that nothing more arrives.
 */
package com.evtaria.pgadtech.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.evtaria.pgadtech.AdTest;
import com.evtaria.vast.AdContainerView;
import com.evtaria.vast.BannerAdView;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

public class PGBannerTest extends AdTest {

    /**
     * Making the banner the activity's content view before loading attaches it. Waiting for either
     * callback lets the success and failure tests share this helper.
     */
    private PGBanner load(String unit) throws Exception {
        PGBanner banner = new PGBanner(activity);
        activity.setContentView(banner);
        banner.load(unit, 320, 50, this);
        await(events, "onAd(Loaded|RequestFailed)");
        return banner;
    }

    @Test
    public void showsTheHtmlBanner() throws Exception {
        PGBanner banner = load("banner");
        assertEquals(Arrays.asList("onAdRequested", "onAdLoaded"), events);
        assertEquals(1, banner.getChildCount());
        BannerAdView adView = (BannerAdView) banner.getChildAt(0);
        assertTrue(shadowOf(adView.webView).getLastLoadData().data.contains("PGAdtech banner"));
    }

    @Test
    public void refreshesEveryThirtySecondsOnlyTheCurrentAd() throws Exception {
        PGBanner banner = load("banner");
        View first = banner.getChildAt(0);
        events.clear();
        // idleFor moves the main looper's clock forward 30 seconds, so the refresh timer fires
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(events, "onAdLoaded");
        // A refresh replaces the view on show instead of adding a second one.
        assertNotSame(first, banner.getChildAt(0));
        assertEquals(1, banner.getChildCount());
        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(events, "onAdLoaded");
        // The pause leaves time for any extra request to arrive; three means the first load plus
        // two refreshes, so a replaced ad keeps no timer of its own.
        Thread.sleep(200);
        assertEquals(3, server.requests.size());
    }

    @Test
    public void reportsAnUnknownUnit() throws Exception {
        load("nosuch");
        // Entry 0 is onAdRequested; the failure names the unit and the HTTP status.
        assertTrue(events.get(1).startsWith("onAdRequestFailed:nosuch:HTTP 404"));
        assertFalse(events.contains("onAdLoaded"));
    }

    @Test
    public void showsTheMraidBannerWithItsBridge() throws Exception {
        PGBanner banner = load("mraid");
        AdContainerView adView = (AdContainerView) banner.getChildAt(0);
        assertEquals(AdContainerView.class, adView.getClass());
        assertEquals(1, adView.placementType);
        String html = shadowOf(adView.webView).getLastLoadData().data;
        // The MRAID script is written into the page itself rather than loaded as mraid.js.
        assertTrue(html.contains("<script>window.mraid={") && !html.contains("mraid.js"));
        AdContainerView.MraidBridge bridge =
                (AdContainerView.MraidBridge) shadowOf(adView.webView).getJavascriptInterface("mraidBridge");
        assertEquals("inline", bridge.getPlacementType());
        bridge.close();
        // The bridge's close takes effect through the main looper, so the looper must be idled
        // before the view is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void requestsNothingWithoutNetwork() throws Exception {
        // With no active network the device looks offline; neither onAdRequested nor any request
        // is expected.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new PGBanner(activity).load("banner", 320, 50, this);
        Thread.sleep(200);
        assertEquals(Collections.emptyList(), events);
        assertEquals(Collections.emptyList(), server.requests);
    }
}
