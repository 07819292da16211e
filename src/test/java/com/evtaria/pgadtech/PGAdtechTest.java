/*
 * Checks the query string of a banner request: the app key, device and session values set up by
 * initialization, and the change that partner initialization makes.
 */
package com.evtaria.pgadtech;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtaria.config.Permissions;
import com.evtaria.pgadtech.adview.PGBanner;

import org.junit.Test;

public class PGAdtechTest extends AdTest {

    @Test
    public void initFillsEveryRequestParameter() throws Exception {
        assertTrue(Permissions.hasInternet && Permissions.hasNetworkState);
        new PGBanner(activity).load("banner", 320, 50, this);
        String request = await(server.requests, "unit=banner");
        // The pattern fixes the order of the parameters; device and session only need to be
        // non-empty values without an ampersand, and bundle must be the activity's package name.
        assertTrue(request, request.matches("/ad\\?unit=banner&app=app-1&type=banner&w=320&h=50&device=[^&]+"
                + "&session=[^&]+&bundle=" + activity.getPackageName()));
        PGAdtech.init(null, "app-2", settings);
    }

    @Test
    public void partnerInitMarksTheRequest() throws Exception {
        PGAdtech.initWithPartnerAppKey(activity, "partner-1", settings);
        new PGBanner(activity).load("banner", 320, 50, this);
        // The partner key takes the app slot and partner=1 follows right after it, with an
        // ampersand on both sides, so more parameters still come after it.
        assertTrue(await(server.requests, "unit=banner").contains("&app=partner-1&partner=1&"));
    }
}
