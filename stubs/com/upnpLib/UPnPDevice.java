/* Small working replacement for the UPnP library com.upnpLib (no registry serves it): a real SSDP search
 * and device description download, with only the members the app calls. */
package com.upnpLib;

import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/** A device that answered a search, known by the LOCATION of its description. */
public class UPnPDevice {
    private final String location;
    private String friendlyName;

    UPnPDevice(String location) {
        this.location = location;
    }

    /** Fetches the device description and reads its friendlyName. */
    public void downloadSpecs() throws Exception {
        try (InputStream in = new URL(location).openStream()) {
            NodeList names = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("friendlyName");
            friendlyName = names.getLength() > 0 ? names.item(0).getTextContent() : null;
        }
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /** The device's address as plain text, such as 127.0.0.2. */
    public String getHost() {
        return URI.create(location).getHost();
    }
}
