/*
 * Collects tracking URLs into a VastResponse: Impression and ClickTracking under their tag names,
 * and Tracking under its event attribute. The Document constructor covers the whole document, the
 * Element one only that element's descendants.
 */
package com.evtaria.pgadtech.vast;

import com.evtaria.model.VastResponse;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the Impression, Tracking and ClickTracking URLs below a VAST document or ad element.
 */
public class WrapperParser {

    private final Element root;

    public WrapperParser(Document document) {
        this(document.getDocumentElement());
    }

    public WrapperParser(Element root) {
        this.root = root;
    }

    public VastResponse parse() {
        VastResponse response = new VastResponse();
        for (String tag : new String[] {"Impression", "ClickTracking", "Tracking"}) {
            NodeList list = root.getElementsByTagName(tag);
            for (int i = 0; i < list.getLength(); i++) {
                Element element = (Element) list.item(i);
                // E.g. <Tracking event="firstQuartile"> goes under "firstQuartile", and one
                // without an event goes under "".
                String key = tag.equals("Tracking") ? element.getAttribute("event") : tag;
                response.add(key, element.getTextContent().trim());
            }
        }
        return response;
    }
}
