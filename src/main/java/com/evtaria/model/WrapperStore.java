/*
 * One static list for the whole process; VastPlayer.track copies it and adds the ad's own
 * trackers.
 */
package com.evtaria.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracking URLs of every wrapper followed to reach the current VAST ad.
 */
public class WrapperStore {

    public static List<VastResponse> responses = new ArrayList<VastResponse>();
}
