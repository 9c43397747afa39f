/* Small working replacement for the UPnP library com.upnpLib (no registry serves it): a real SSDP search
 * and device description download, with only the members the app calls. */
package com.upnpLib;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

public class UPnPDeviceFinder {
    public static final int SSDP_PORT = 1900;
    private static final int SEARCH_WINDOW_MS = 3000;

    /**
     * Sends one M-SEARCH to the SSDP group, or to the system property upnp.search.address, and emits a
     * device for each LOCATION answered within the search window, then completes.
     */
    public Observable<UPnPDevice> observe() {
        return Observable.create(new Observable.OnSubscribe<UPnPDevice>() {
            @Override
            public void call(Subscriber<? super UPnPDevice> subscriber) {
                try {
                    search(subscriber);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    private void search(Subscriber<? super UPnPDevice> subscriber) throws IOException {
        String address = System.getProperty("upnp.search.address", "239.255.255.250");
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            byte[] request = ("M-SEARCH * HTTP/1.1\r\nHOST: " + address + ":" + SSDP_PORT + "\r\n"
                    + "MAN: \"ssdp:discover\"\r\nMX: 2\r\nST: ssdp:all\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
            socket.send(new DatagramPacket(request, request.length, InetAddress.getByName(address), SSDP_PORT));
            Set<String> seen = new HashSet<>();
            byte[] buffer = new byte[4096];
            long end = System.currentTimeMillis() + SEARCH_WINDOW_MS;
            for (long left; (left = end - System.currentTimeMillis()) > 0 && !subscriber.isUnsubscribed(); ) {
                socket.setSoTimeout((int) left);
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(answer);
                } catch (SocketTimeoutException e) {
                    break;
                }
                String location = header(new String(buffer, 0, answer.getLength(), StandardCharsets.US_ASCII), "LOCATION");
                if (location != null && seen.add(location)) {
                    subscriber.onNext(new UPnPDevice(location));
                }
            }
        }
    }

    private static String header(String message, String name) {
        for (String line : message.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }
}
