/*
 * Turns one AdRequest into the ad server's GET URL and holds what came back. prepare reads the
 * shared state of PGAgent, SdkSession and DeviceTracker at call time, so SdkSession.init must have
 * run and setAdType must come before prepare for adtype to be sent. getRequestUrl is null until
 * prepare runs, and the caller stores the answer through setResponse.
 */
package com.evtaria.ads;

import com.evtaria.api.PGAgent;
import com.evtaria.common.AdRequest;
import com.evtaria.common.DeviceTracker;
import com.evtaria.config.SdkSession;
import com.evtaria.pgadtech.adview.OnAdEventListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the request URL for one AdRequest and keeps the server's answer.
 */
public class AdManager {

    /**
     * Public so the loaders can fire load events; it may be null, and they check for that before
     * calling it.
     */
    public OnAdEventListener listener;
    public final AdRequest request;
    private String adType;
    private String requestUrl;
    private String response;

    public AdManager(AdRequest request) {
        this.request = request;
    }

    /**
     * The server address followed by the query: unit, app, partner, type, adtype, w, h, device,
     * session and bundle.
     */
    public void prepare() throws UnsupportedEncodingException {
        // Banner wins over video: with both flags set the type is "banner", and with neither it is
        // "interstitial".
        String type = request.banner ? "banner" : request.video ? "video" : "interstitial";
        StringBuilder url = new StringBuilder(PGAgent.settings.serverUrl);
        url.append("?unit=").append(encode(request.adUnitId));
        url.append("&app=").append(encode(SdkSession.getInstance().appId));
        if (PGAgent.partnerKey) url.append("&partner=1");
        url.append("&type=").append(type);
        if (adType != null) url.append("&adtype=").append(encode(adType));
        // Sizes are sent as they are, so unset ones go as "&w=0&h=0".
        url.append("&w=").append(request.width).append("&h=").append(request.height);
        url.append("&device=").append(encode(DeviceTracker.getInstance().deviceId));
        url.append("&session=").append(encode(SdkSession.getInstance().sessionId));
        url.append("&bundle=").append(encode(request.context.getPackageName()));
        requestUrl = url.toString();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // Null becomes an empty value, e.g. "&device=" before DeviceTracker.start has run; a space
        // encodes as "+", so unit "a b" is sent as "a+b".
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

    public String getPlacementId() {
        return request.adUnitId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    /**
     * A blank answer means the server had no ad to fill the request with.
     */
    public boolean isErrorResponse(String response) {
        // Checks the argument, not the stored response; whitespace alone, such as " \n", also
        // counts as no fill.
        return response == null || response.trim().length() == 0;
    }
}
