/*
 * Drives one VAST video from a VastModel: play picks the media, attaches the VideoView and fires
 * the Impression and start trackers, and the listeners set in the constructor fire complete and
 * ClickTracking. Every tracker goes through track, which pings the wrappers' URLs from
 * WrapperStore and then the ad's own. play must run before any click or completion, since both
 * read ad.
 */
package com.evtaria.vast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.evtaria.common.NetworkClient;
import com.evtaria.model.MediaFile;
import com.evtaria.model.VastAd;
import com.evtaria.model.VastModel;
import com.evtaria.model.VastResponse;
import com.evtaria.model.WrapperStore;
import com.evtaria.pgadtech.adview.OnPGVastVideoAdEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the first supported media file of a VAST ad, inline in its frame or full-screen over the
 * activity, and sends the ad's and its wrappers' tracking requests.
 */
public class VastPlayer {

    public VideoView videoPlayer;
    private final Activity activity;
    private final Context context;
    private final FrameLayout frame;
    private final boolean inline;
    private OnPGVastVideoAdEventListener eventListener;
    /**
     * False by default, so a click-through opens through an ACTION_VIEW intent outside the app.
     */
    private boolean openInAppBrowser;
    private VastAd ad;

    public VastPlayer(Activity activity, Context context, FrameLayout frame, boolean inline) {
        this.activity = activity;
        this.context = context;
        this.frame = frame;
        this.inline = inline;
        videoPlayer = new VideoView(context);
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                track("complete");
                if (eventListener != null) eventListener.onVideoCompleted();
            }
        });
        videoPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onVideoClicked();
            }
        });
    }

    public void play(VastModel model) {
        // The model must hold at least one ad, and only the first is played.
        ad = model.ads.get(0);
        for (MediaFile file : ad.creative.getMediaFiles()) {
            if (file.isSupported()) {
                // The same first supported file that VastParser checked: a streamed one gives its
                // remote URL, a cached one its local path.
                videoPlayer.setVideoPath(file.getCacheItem().getUrl(context));
                break;
            }
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        if (inline) {
            frame.addView(videoPlayer, params);
        } else {
            activity.addContentView(videoPlayer, params);
        }
        // Trackers and the listener fire as soon as playback is requested, not when the first
        // frame shows.
        videoPlayer.start();
        track("Impression");
        track("start");
        if (eventListener != null) eventListener.onVideoStarted();
    }

    private void onVideoClicked() {
        // Tracking and the listener fire on every tap, even when the ad has no click-through.
        track("ClickTracking");
        if (eventListener != null) eventListener.onVideoClicked();
        String url = ad.creative.clickThrough;
        if (url == null) return;
        if (openInAppBrowser) {
            WebView browser = new WebView(activity);
            browser.loadUrl(url);
            // A full-screen dialog with no title bar over the activity, holding a WebView that
            // loads the click-through.
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(browser);
            dialog.show();
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Requests the URLs under key of the ad and of every wrapper that led to it.
     */
    private void track(String key) {
        // A copy, so adding the ad's trackers leaves the shared list untouched, and wrapper URLs
        // are pinged before the ad's own; with two wrappers holding one "start" URL each and one
        // in the ad, "start" sends three pings.
        List<VastResponse> responses = new ArrayList<VastResponse>(WrapperStore.responses);
        responses.add(ad.trackers);
        for (VastResponse response : responses) {
            for (String url : response.get(key)) {
                NetworkClient.getInstance().ping(url);
            }
        }
    }

    public void setEventListener(OnPGVastVideoAdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setOpenInAppBrowser(boolean openInAppBrowser) {
        this.openInAppBrowser = openInAppBrowser;
    }
}
