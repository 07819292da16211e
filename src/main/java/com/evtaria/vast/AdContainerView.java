/*
 * Hosts an HTML ad in a WebView and answers its MRAID calls in Java. withMraid swaps the page's
 * mraid.js tag for an inline mraid object whose open and close forward to MraidBridge; the bridge
 * reads placementType at call time and posts its work to the UI thread, where close either
 * finishes an interstitial's activity or hides an inline ad.
 */
package com.evtaria.vast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * FrameLayout holding the WebView that shows an HTML ad, with the MRAID bridge registered on it.
 */
public class AdContainerView extends FrameLayout {

    /**
     * Version, state and viewability have fixed answers; only "ready" is honoured, run on a zero
     * timeout so it fires after the page's current script. The string holds no "$" or backslash,
     * which replaceAll would treat as special.
     */
    private static final String MRAID_SCRIPT = "<script>window.mraid={"
            + "getVersion:function(){return '2.0';},"
            + "getState:function(){return 'default';},"
            + "isViewable:function(){return true;},"
            + "getPlacementType:function(){return mraidBridge.getPlacementType();},"
            + "addEventListener:function(e,f){if(e=='ready')setTimeout(f,0);},"
            + "removeEventListener:function(){},"
            + "open:function(u){mraidBridge.open(u);},"
            + "close:function(){mraidBridge.close();}};</script>";

    public WebView webView;
    /**
     * 1 for an inline (banner) ad, 2 for an interstitial.
     */
    public int placementType = 1;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public AdContainerView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // The name must match the "mraidBridge" the script calls, and only methods marked
        // @JavascriptInterface are reachable from the page.
        webView.addJavascriptInterface(new MraidBridge(), "mraidBridge");
        addView(webView);
    }

    /**
     * Puts the inline mraid object in place of the HTML's mraid.js script tag.
     */
    public static String withMraid(String html) {
        // Matches a script tag whose opening tag mentions mraid.js and whose body is blank, e.g.
        // <script src="mraid.js"></script>; matching is case-sensitive, and a page without such a
        // tag is returned unchanged.
        return html.replaceAll("<script[^>]*mraid\\.js[^>]*>\\s*</script>", MRAID_SCRIPT);
    }

    /**
     * What the page's mraid object calls; JavaScript calls arrive off the UI thread.
     */
    public class MraidBridge {

        @JavascriptInterface
        public String getPlacementType() {
            return placementType == 2 ? "interstitial" : "inline";
        }

        @JavascriptInterface
        public void open(final String url) {
            post(new Runnable() {
                @Override
                public void run() {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            });
        }

        @JavascriptInterface
        public void close() {
            post(new Runnable() {
                @Override
                public void run() {
                    // For an interstitial the context must be the Activity hosting it, which is
                    // finished after the listener hears of the dismissal.
                    if (placementType == 2) {
                        if (AdCallbacks.interstitialListener != null) {
                            AdCallbacks.interstitialListener.onDismissAdScreen();
                        }
                        ((Activity) getContext()).finish();
                    } else {
                        setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
