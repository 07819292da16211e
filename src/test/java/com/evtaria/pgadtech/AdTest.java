/*
 * Base class for Robolectric tests that drive the SDK against a local ad server. The test instance
 * is itself every listener, so a test passes itself and then waits with await for the matching
 * entry in events; await runs the main looper so posted UI work, such as banner refreshes and
 * bridge calls, can happen. The server lives for the whole class, and its request log is cleared
 * before each test, which also builds a fresh activity and inits the SDK against the server's
 * port.
 */
package com.evtaria.pgadtech;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evtaria.api.PGSettings;
import com.evtaria.pgadtech.adview.OnAdEventListener;
import com.evtaria.pgadtech.adview.OnPGVastListener;
import com.evtaria.pgadtech.adview.OnPGVastVideoAdEventListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import stubs.AdServer;

/**
 * Runs each test as an app would: the stand-in ad server, an activity and the SDK started on it.
 * Listener calls are recorded in events as "name" or "name:arguments".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTest implements OnAdEventListener, OnPGVastListener, OnPGVastVideoAdEventListener {

    protected static AdServer server;
    /**
     * Synchronized because callbacks arrive on NetworkClient's background threads while await
     * reads the list.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    protected Activity activity;
    protected PGSettings settings;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed here, and startSdk reads the real port back through getPort.
        server = new AdServer(0, new File("stubs/ads"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startSdk() {
        server.requests.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        settings = new PGSettings("http://127.0.0.1:" + server.getPort() + "/ad");
        PGAdtech.init(activity, "app-1", settings);
    }

    /**
     * Runs the main looper until an entry of list contains the pattern, for five seconds at most.
     */
    protected static String await(List<String> list, String pattern) throws InterruptedException {
        // 500 rounds of idling plus a 10 ms sleep give the limit of about five seconds.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Iterating a synchronized list needs its lock, or a callback adding an entry could
            // break the loop.
            synchronized (list) {
                for (String entry : list) {
                    // find matches anywhere in the entry and the pattern is a regex, so
                    // "onAdRequestFailed:" matches "onAdRequestFailed:u1:no fill".
                    if (Pattern.compile(pattern).matcher(entry).find()) return entry;
                }
            }
            Thread.sleep(10);
        }
        fail(pattern + " not in " + list);
        // fail throws, so this line is never reached.
        return null;
    }

    public void onAdRequested() { events.add("onAdRequested"); }
    public void onAdLoaded() { events.add("onAdLoaded"); }
    public void onAdRequestFailed(String placementId, String message) { events.add("onAdRequestFailed:" + placementId + ":" + message); }
    public void onDismissAdScreen() { events.add("onDismissAdScreen"); }
    public void vastRequested() { events.add("vastRequested"); }
    public void vastLoaded() { events.add("vastLoaded"); }
    public void vastFailedToLoad() { events.add("vastFailedToLoad"); }
    public void error(String message) { events.add("error:" + message); }
    public void cachingCompleted() { events.add("cachingCompleted"); }
    public void cachingFailed() { events.add("cachingFailed"); }
    public void onVideoStarted() { events.add("onVideoStarted"); }
    public void onVideoClicked() { events.add("onVideoClicked"); }
    public void onVideoCompleted() { events.add("onVideoCompleted"); }
}
