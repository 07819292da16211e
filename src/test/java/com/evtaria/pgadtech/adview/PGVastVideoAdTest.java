/*
 * Exercises PGVastVideoAd against a VAST chain from the test server: a wrapper names an inline ad,
 * whose video is downloaded before it can play. Tests cover the wrapper's tracking carried into
 * playback, the redirect limit, error callbacks, playback control, completion and clicks. The test
 * listens to both ad and VAST events, so callbacks land in events, while tracking pings reach
 * server.requests as e= parameters.
 */
package com.evtaria.pgadtech.adview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.evtaria.model.WrapperStore;
import com.evtaria.pgadtech.AdTest;
import com.evtaria.xml.VastErrors;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

public class PGVastVideoAdTest extends AdTest {

    private PGVastVideoAd video;

    /**
     * With inline false the video plays full screen instead of as a child of the ad view; the
     * helper returns once the named event is recorded.
     */
    private void load(String unit, boolean inline, String until) throws Exception {
        video = new PGVastVideoAd(activity);
        video.initPGVideoView(activity, unit, inline, this);
        video.setVastEventListener(this);
        video.loadAd();
        await(events, until);
    }

    private VideoView play() throws Exception {
        load("wrapper", true, "cachingCompleted");
        video.showAd();
        // When shown inline, the player is the ad view's first child.
        return (VideoView) video.getChildAt(0);
    }

    /**
     * The local copy of the inline ad's mp4, the first supported of its media files.
     */
    private String cachedPath() {
        return video.vastModel.ads.get(0).creative.getMediaFiles().get(1).getCacheItem().getUrl(activity);
    }

    @Test
    public void followsTheWrapperAndCachesTheVideo() throws Exception {
        video = new PGVastVideoAd(activity);
        video.initPGVideoView(activity, "wrapper", true, this);
        video.loadAd();
        // Calling showAd before caching completes adds no view, and the ad is not yet cached.
        video.showAd();
        assertFalse(video.isCached());
        assertEquals(0, video.getChildCount());
        await(events, "cachingCompleted");
        // There are two VAST requests: one for the wrapper and one for the inline ad it points to.
        assertEquals(2, Collections.frequency(events, "vastRequested"));
        assertTrue(events.contains("vastLoaded"));
        // The wrapper's impression URLs are kept in WrapperStore; the play test shows they are
        // pinged along with the inline ad's own.
        assertTrue(WrapperStore.responses.get(0).get("Impression").get(0).endsWith("e=wrapper-impression"));
        assertTrue(video.isCached());
        assertArrayEquals(Files.readAllBytes(new File("stubs/ads/clip.mp4").toPath()), Files.readAllBytes(new File(cachedPath()).toPath()));
    }

    @Test
    public void stopsAfterFourRedirects() throws Exception {
        load("selfwrapper", true, "vastFailedToLoad");
        // Five requests means the first plus four redirects, after which loading fails.
        assertEquals(5, server.requests.size());
    }

    @Test
    public void reportsNoAdsAndFailedRequests() throws Exception {
        load("noad", true, "error");
        // A response with no ads ends with the error callback carrying noAdsError.
        assertEquals("error:" + new VastErrors().noAdsError, events.get(events.size() - 1));
        load("empty", true, "vastFailedToLoad");
        events.clear();
        load("nosuch", true, "vastFailedToLoad");
        // After an empty response or a 404, nothing is cached.
        assertFalse(video.isCached());
    }

    @Test
    public void playsTheCachedVideoOnceWithItsPings() throws Exception {
        VideoView player = play();
        assertEquals(cachedPath(), shadowOf(player).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        for (String ping : new String[] {"inline-impression", "inline-start", "wrapper-impression", "wrapper-start"}) {
            // Both the inline ad's and the wrapper's impression and start trackers are pinged.
            await(server.requests, "e=" + ping);
        }
        video.showAd();
        // A second showAd while playing does not restart the video or report a second start.
        assertEquals(1, Collections.frequency(events, "onVideoStarted"));
        video.pausePlaying();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player).getCurrentVideoState());
        video.resumePlaying();
        assertEquals(ShadowVideoView.RESUME, shadowOf(player).getCurrentVideoState());
    }

    @Test
    public void fullScreenVideoReportsCompletion() throws Exception {
        load("inline", false, "cachingCompleted");
        video.showAd();
        assertEquals(0, video.getChildCount());
        // Full screen, the player goes into the activity's content root instead of the ad view.
        VideoView player = (VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The shadow player never plays, so completion is triggered by calling its listener
        // directly.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        await(server.requests, "e=inline-complete");
        assertTrue(events.contains("onVideoCompleted"));
    }

    @Test
    public void clickOpensTheBrowserOrTheInAppBrowser() throws Exception {
        VideoView player = play();
        player.performClick();
        await(server.requests, "e=inline-click");
        assertTrue(events.contains("onVideoClicked"));
        // Without the in-app browser, a click opens the landing URL through ACTION_VIEW.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().endsWith("/landing"));
        video.openInAppBrowser(true);
        player.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView browser = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(intent.getDataString(), shadowOf(browser).getLastLoadedUrl());
        // The in-app browser shows the same URL in a dialog's WebView and starts no activity; the
        // earlier Intent was already taken off the queue.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
