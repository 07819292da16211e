/*
 * Parses a whole XML string into a DOM, throwing on malformed input; the default factory is not
 * namespace-aware, so the parsers match tags by the names as written.
 */
package com.evtaria.xml;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmlUtils {

    public static Document toDocument(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }
}
