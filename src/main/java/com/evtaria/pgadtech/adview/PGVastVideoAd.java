/*
 * View that fetches a VAST video ad, follows wrapper redirects, caches the selected media file and
 * plays it. initPGVideoView must run first: it stores the activity and the listener, creates the
 * VastPlayer once, and resets the shared WrapperStore list. loadAd requests the first document,
 * and every reply goes through responseLoader. A wrapper makes the loader fetch its VASTAdTagURI
 * with itself as the callback. An inline document is parsed into vastModel, and caching starts for
 * the first supported media file of the first ad. showAd plays once, only after isCached reports
 * that file ready.
 */
package com.evtaria.pgadtech.adview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evtaria.ads.AdManager;
import com.evtaria.cache.CacheListener;
import com.evtaria.common.AdRequest;
import com.evtaria.common.Logger;
import com.evtaria.common.NetworkClient;
import com.evtaria.config.SdkSession;
import com.evtaria.model.CacheItem;
import com.evtaria.model.MediaFile;
import com.evtaria.model.VastModel;
import com.evtaria.model.VastResponse;
import com.evtaria.model.WrapperStore;
import com.evtaria.net.Request;
import com.evtaria.net.ResponseLoader;
import com.evtaria.parser.VastParser;
import com.evtaria.pgadtech.vast.WrapperParser;
import com.evtaria.vast.VastPlayer;
import com.evtaria.xml.VastErrors;
import com.evtaria.xml.XmlUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class PGVastVideoAd extends FrameLayout {

    /**
     * Holds the last VASTAdTagURI that hasWrapper found; the next wrapper fetch requests this URL.
     */
    public String adRedirectedUrl = "";
    /**
     * Wrapper hops followed so far. It is never reset in this class, so the count carries across
     * loadAd calls on the same view.
     */
    int wrapperCount;
    String placementId;
    private Context context;
    private Activity activity;
    private Document vastDocument;
    private boolean inline;
    private VastPlayer player = null;
    VastModel vastModel;
    OnPGVastListener listener;
    private AdRequest adRequest;
    private AdManager adManager;

    ResponseLoader responseLoader = new ResponseLoader() {
        @Override
        public final void onResponse(final String document) {
            try {
                Logger.log("PGF", "PGVast responseloader " + document);
                // Every reply, first or redirected, comes back through this same loader.
                vastDocument = XmlUtils.toDocument(document);
                if (hasWrapper()) {

                    VastResponse vastResponse = new WrapperParser(vastDocument).parse();
                    // Each wrapper's parsed response is appended to the static WrapperStore list
                    // that initPGVideoView resets.
                    WrapperStore.responses.add(vastResponse);
                    // The count rises before the limit check, so wrappers 1 to 4 are followed and
                    // the fifth wrapper fails the load, because 5 < 5 is false.
                    wrapperCount = wrapperCount + 1;
                    // limits the number of wrapper redirects that are followed
                    if (wrapperCount < 5) {
                        try {

                            NetworkClient.getInstance().fetchVast(adRedirectedUrl, responseLoader);
                            // vastRequested fires again on each redirect, so a listener may see it
                            // several times for one load.
                            listener.vastRequested();
                        } catch (Exception e) {
                            Logger.log("DEBUG", "Failed to Load VastAdManager");
                            listener.vastFailedToLoad();
                        }

                    } else {
                        listener.vastFailedToLoad();
                    }
                } else {
                    Logger.log("PGF", "PGVast parsing ");

                    vastModel = new VastParser().parse(vastDocument, document);

                    // An empty ad list is reported through error with the no-ads value, not
                    // through vastFailedToLoad.
                    if (vastModel.ads.size() == 0) {
                        listener.error(new VastErrors().noAdsError);
                    } else {
                        listener.vastLoaded();
                        if (!vastModel.skipMediaCaching) {
                            // cache the first supported media file
                            for (MediaFile mediaFile : vastModel.ads.get(0).creative.getMediaFiles()) {
                                if (mediaFile.isSupported()) {
                                    final CacheItem cacheItem = mediaFile.getCacheItem();
                                    final String url = cacheItem.getUrl(context); // fileURL
                                    // A fresh random key is attached to the cache item before the
                                    // download starts, so each load caches the file under a new
                                    // key.
                                    final String key = UUID.randomUUID().toString();
                                    cacheItem.setCacheKey(key); // add cache key to cacheItem
                                    NetworkClient.getInstance().cacheFile(context, key, url, new CacheListener() {
                                        @Override
                                        public final void onCached() {
                                            Logger.log("PGF","PGVast Caching completed");
                                            cacheItem.markCached();
                                            listener.cachingCompleted();
                                        }

                                        @Override
                                        public final void onFailed() {
                                            Logger.log("PGF","PGVast Caching failed");
                                            listener.cachingFailed();
                                        }
                                    });

                                    // Stops after starting one download, so at most one file is
                                    // cached per parsed response.
                                    break;
                                }
                            }
                        }
                        else{
                            // When media caching is skipped, the listener is told at once that
                            // caching completed, yet showAd still checks isCached on the media
                            // file itself.
                            listener.cachingCompleted();
                        }
                    }
                }


            } catch (Exception e) {
                // Parse failures are logged and reported to the listener as a load failure.
                e.printStackTrace();
                Logger.log("PGF", "PGVast Loader exception " + e.toString());
                listener.vastFailedToLoad();
            }
        }

        @Override
        public final void onError(final Request request,
                            final Exception ex) {
            try {
                // If the listener is null, the resulting exception is swallowed here.
                listener.vastFailedToLoad();
            } catch (Exception e) {
            }

        }
    };
    /**
     * Set when the first play is posted and never cleared, so each instance plays at most one ad.
     */
    boolean shown=false;

    public PGVastVideoAd(Context context) {
        this(context, null);

    }

    public PGVastVideoAd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PGVastVideoAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        SdkSession.setContext(context);
    }

    /**
     * @param act
     *            Activity
     * @param placementId
     *            placement id
     * @param inline
     *            whether the player is inline
     * @param listener
     *            OnPGVastListener callback
     */

    public void initPGVideoView(Activity act, String placementId, boolean inline, OnPGVastListener listener) {

        this.placementId=placementId;
        this.listener = listener;
        this.inline = inline;
        this.activity = act;
        if (player == null) {
            player = new VastPlayer(activity, context, this,
                    inline);
        }
        // Starts a fresh list of wrapper responses. The list is static, so all instances share it.
        WrapperStore.responses = new ArrayList<VastResponse>();
    }

    /**
     * Checks if the VastTag has wrapper; keeps the last redirect URL found
     */
    final boolean hasWrapper() {
        boolean found = false;
        try {
            NodeList wrapperList = vastDocument
                    .getElementsByTagName("VASTAdTagURI");
            // When several VASTAdTagURI elements exist, each pass overwrites adRedirectedUrl, so
            // the last one wins. An exception returns false, and the document is then treated as
            // inline.
            for (int i = 0; i < wrapperList.getLength(); i++) {
                adRedirectedUrl = wrapperList.item(i).getTextContent();
                found = true;
            }
        } catch (Exception e) {
        }

        return found;
    }

    /**
     * Calls to load the XML and parse
     */

    public void loadAd() {
        try {

            // placementId and the listener used on both the success and the failure path come from
            // initPGVideoView, so that call must come first.
            adRequest = new AdRequest(SdkSession.getContext(), placementId);
            adRequest.setVideo();
            adRequest.setWidth(320);
            adRequest.setHeight(480);
            adManager = new AdManager(adRequest);
            adManager.setAdType("default");
            adManager.prepare();

            NetworkClient.getInstance().fetchVast(adManager.getRequestUrl(), responseLoader);
            listener.vastRequested();
        } catch (Exception e) {
            Logger.log("DEBUG", "Failed to Load VastAdManager");
            listener.vastFailedToLoad();
        }

    }

    /**
     * Plays the video once, if its media file is cached
     */
    public void showAd() {
        if(!shown) {
            // While the media is not yet cached, nothing happens and shown stays false, so the
            // caller can try again after cachingCompleted.
            if (isCached()) {
                shown=true;
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Playback is posted to the UI thread of the activity passed to
                        // initPGVideoView.
                        player.play(vastModel);

                    }
                });

            }
        }
    }

    /**
     * Checks only the first supported media file of the first ad, the same file the response
     * handler caches. Returns false when there is no model or no ads.
     */
    public synchronized  boolean isCached(){
        if(vastModel !=null && vastModel.ads.size()>0) {

            for (MediaFile mediaFile : vastModel.ads.get(0).creative.getMediaFiles()) {
                if (mediaFile.isSupported()) {
                    return mediaFile.getCacheItem().isCached();
                }

            }
        }
        return false;
    }

    /**
     * @param listener
     *            PGVastVideoAdEventListener
     */
    public void setVastEventListener(OnPGVastVideoAdEventListener listener) {
        // player exists only after initPGVideoView, so this method and the other player-forwarding
        // methods below require that call to have run.
        player.setEventListener(listener);
    }

    /**
     * @param enabled
     *            boolean sets to open the click in a browser
     */
    public void openInAppBrowser(boolean enabled) {
        player.setOpenInAppBrowser(enabled);
    }

    /**
     * Pauses the player
     */
    public void pausePlaying(){
        player.videoPlayer.pause();
    }

    /**
     * Resumes the player
     */
    public void resumePlaying(){
        player.videoPlayer.resume();
    }
}
