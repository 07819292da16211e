/*
 * VastParser's result: the InLine ads in document order, of which VastPlayer plays the first.
 */
package com.evtaria.model;

import java.util.ArrayList;
import java.util.List;

public class VastModel {

    public List<VastAd> ads = new ArrayList<VastAd>();
    /**
     * Set when the first supported media file is streamed, so it plays from its URL uncached.
     */
    public boolean skipMediaCaching;
}
