/*
 * Turns a parsed VAST DOM into a VastModel, one VastAd per InLine element with its tracking URLs,
 * media files and first click-through. It then checks the first ad's first supported media file,
 * the same file VastPlayer later plays, to decide whether that file still needs caching.
 */
package com.evtaria.parser;

import com.evtaria.model.MediaFile;
import com.evtaria.model.VastAd;
import com.evtaria.model.VastModel;
import com.evtaria.pgadtech.vast.WrapperParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the InLine ads of a VAST document.
 */
public class VastParser {

    public VastModel parse(Document document, String xml) {
        VastModel model = new VastModel();
        NodeList inlines = document.getElementsByTagName("InLine");
        for (int i = 0; i < inlines.getLength(); i++) {
            Element inline = (Element) inlines.item(i);
            VastAd ad = new VastAd();
            // Parsing the InLine element rather than the document keeps each ad's trackers to the
            // ones inside it.
            ad.trackers = new WrapperParser(inline).parse();
            NodeList files = inline.getElementsByTagName("MediaFile");
            for (int j = 0; j < files.getLength(); j++) {
                Element file = (Element) files.item(j);
                // Trimmed so whitespace around the URL inside the tag does not end up in the path.
                ad.creative.getMediaFiles().add(new MediaFile(file.getTextContent().trim(),
                        file.getAttribute("type"), file.getAttribute("delivery")));
            }
            NodeList clicks = inline.getElementsByTagName("ClickThrough");
            if (clicks.getLength() > 0) {
                ad.creative.clickThrough = clicks.item(0).getTextContent().trim();
            }
            model.ads.add(ad);
        }
        if (model.ads.size() > 0) {
            // Only the first supported file decides: for flv streaming, mp4 progressive and webm
            // streaming, the mp4 ends the loop and caching stays on.
            for (MediaFile file : model.ads.get(0).creative.getMediaFiles()) {
                if (file.isSupported()) {
                    // A streamed file plays from its URL, so it counts as cached at once.
                    if ("streaming".equals(file.delivery)) {
                        model.skipMediaCaching = true;
                        file.getCacheItem().markCached();
                    }
                    break;
                }
            }
        }
        return model;
    }
}
