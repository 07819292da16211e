/*
 * Runs PGInterstitial from load to showAd, catches the Intent it starts and builds
 * InterstitialActivity from that Intent, to see what the screen renders and how it closes. The ad
 * markup travels in the currentAd extra, and the screen's WebView is expected to load it
 * unchanged.
 */
package com.evtaria.pgadtech.adview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;

import com.evtaria.common.AdDisplayHelper;
import com.evtaria.pgadtech.AdTest;
import com.evtaria.vast.AdContainerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PGInterstitialTest extends AdTest {

    private PGInterstitial interstitial;

    /**
     * Returns null when showAd started no activity, which is how the failure tests check that
     * nothing was shown.
     */
    private Intent loadAndShow(String unit) throws Exception {
        interstitial = new PGInterstitial(activity);
        interstitial.loadInterstitial(unit, this);
        await(events, "onAd(Loaded|RequestFailed)");
        interstitial.showAd();
        return shadowOf(activity).getNextStartedActivity();
    }

    private InterstitialActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the checks.
        return Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheHtmlInterstitialUntilClosed() throws Exception {
        Intent intent = loadAndShow("banner");
        assertEquals("[onAdRequested, onAdLoaded]", events.toString());
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        InterstitialActivity screen = open(intent);
        assertEquals(intent.getStringExtra("currentAd"), shadowOf(screen.interstitial.webView).getLastLoadData().data);
        assertTrue(intent.getStringExtra("currentAd").contains("PGAdtech banner"));
        // The close button is the container's second child and must carry an image.
        ImageButton close = (ImageButton) screen.interstitial.getChildAt(1);
        assertNotNull(close.getDrawable());
        close.performClick();
        assertTrue(events.contains("onDismissAdScreen") && screen.isFinishing());
        // Without a currentAd extra, the screen finishes at once.
        assertTrue(open(new Intent(activity, InterstitialActivity.class)).isFinishing());
    }

    @Test
    public void showsTheMraidInterstitialThatClosesItself() throws Exception {
        Intent intent = loadAndShow("mraid");
        assertEquals("[onAdRequested, onAdLoaded]", events.toString());
        assertTrue(intent.getStringExtra("currentAd").contains("<script>window.mraid={"));
        InterstitialActivity screen = open(intent);
        AdContainerView.MraidBridge bridge = (AdContainerView.MraidBridge)
                shadowOf(screen.interstitial.webView).getJavascriptInterface("mraidBridge");
        assertEquals("interstitial", bridge.getPlacementType());
        bridge.close();
        // The bridge's close runs through the main looper, so the looper is idled before dismissal
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("onDismissAdScreen") && screen.isFinishing());
    }

    @Test
    public void reportsNoFillAndUnknownUnits() throws Exception {
        assertNull(loadAndShow("empty"));
        // With no fill, the message after the unit is empty; entry 0 is onAdRequested.
        assertEquals("onAdRequestFailed:empty:", events.get(1));
        events.clear();
        assertNull(loadAndShow("nosuch"));
        assertTrue(events.get(1).startsWith("onAdRequestFailed:nosuch:HTTP 404"));
    }

    @Test
    public void drawnAdBecomesTheFallback() {
        new AdDisplayHelper().onAdDisplayed("<p>drawn</p>", activity);
        // onAdDisplayed keeps the shown markup in static fields, which are read here on the class.
        assertTrue(AdDisplayHelper.hasFallback);
        assertEquals("<p>drawn</p>", AdDisplayHelper.fallbackHtml);
    }
}
