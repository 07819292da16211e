/*
 * Filled by VastParser and read by VastPlayer.
 */
package com.evtaria.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The linear creative of an ad: its media files and where a click leads.
 */
public class Creative {

    private final List<MediaFile> mediaFiles = new ArrayList<MediaFile>();
    public String clickThrough;

    /**
     * Returns the live list, which VastParser adds to directly.
     */
    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }
}
