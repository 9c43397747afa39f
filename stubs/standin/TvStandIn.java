/* Stand-in for an Android TV (a device, not rebuilt): it answers SSDP searches, serves its UPnP
 * description, shows (prints) a pairing code and records the remote keys it receives. It speaks the
 * line protocol of the com.androidLib stand-in. Tests and the README's start run it in-process. */
package standin;

import com.androidLib.AndroidRemoteTv;
import com.sun.net.httpserver.HttpServer;
import com.upnpLib.UPnPDeviceFinder;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TvStandIn implements Closeable {
    private final String address;
    private final String friendlyName;
    private final List<String> keys = new CopyOnWriteArrayList<>();
    private final Set<String> pairedClients = ConcurrentHashMap.newKeySet();
    private final Set<Socket> sessions = ConcurrentHashMap.newKeySet();
    private volatile String code;
    private HttpServer description;
    private DatagramSocket ssdp;
    private ServerSocket remote;

    /** A TV on its own loopback address, such as 127.0.0.2. */
    public TvStandIn(String address, String friendlyName) {
        this.address = address;
        this.friendlyName = friendlyName;
    }

    public TvStandIn start() throws IOException {
        description = HttpServer.create(new InetSocketAddress(address, 0), 0);
        description.createContext("/description.xml", exchange -> {
            byte[] body = ("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                    + "<deviceType>urn:schemas-upnp-org:device:tvdevice:1</deviceType>"
                    + "<friendlyName>" + friendlyName + "</friendlyName></device></root>")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        description.start();
        // Every TV on this machine shares the SSDP port and hears the same broadcast search.
        ssdp = new DatagramSocket(null);
        ssdp.setReuseAddress(true);
        ssdp.bind(new InetSocketAddress(UPnPDeviceFinder.SSDP_PORT));
        remote = new ServerSocket();
        remote.setReuseAddress(true);
        remote.bind(new InetSocketAddress(address, AndroidRemoteTv.PORT));
        daemon(this::answerSearches);
        daemon(this::acceptRemotes);
        return this;
    }

    /** The code the TV shows for the pairing in progress. */
    public String code() {
        return code;
    }

    /** Each key received, in order, as "KEYCODE_POWER SHORT". */
    public List<String> keys() {
        return keys;
    }

    @Override
    public void close() throws IOException {
        ssdp.close();
        remote.close();
        description.stop(0);
        for (Socket session : sessions) {
            session.close();
        }
    }

    private void answerSearches() {
        byte[] buffer = new byte[4096];
        while (true) {
            DatagramPacket search = new DatagramPacket(buffer, buffer.length);
            try {
                ssdp.receive(search);
                if (!new String(buffer, 0, search.getLength(), StandardCharsets.US_ASCII).startsWith("M-SEARCH")) {
                    continue;
                }
                byte[] answer = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nST: upnp:rootdevice\r\n"
                        + "USN: uuid:tv-" + address + "::upnp:rootdevice\r\n"
                        + "LOCATION: http://" + address + ":" + description.getAddress().getPort() + "/description.xml\r\n\r\n")
                        .getBytes(StandardCharsets.US_ASCII);
                ssdp.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    private void acceptRemotes() {
        while (true) {
            try {
                Socket session = remote.accept();
                sessions.add(session);
                daemon(() -> serve(session));
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    private void serve(Socket session) {
        try (session) {
            BufferedReader in = new BufferedReader(new InputStreamReader(session.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(session.getOutputStream(), StandardCharsets.UTF_8), true);
            String[] opening = String.valueOf(in.readLine()).split(" ", 2);
            if (opening.length < 2) {
                return;
            }
            if (!(opening[0].equals("RECONNECT") && pairedClients.contains(opening[1]))) {
                code = String.format("%06X", new SecureRandom().nextInt(1 << 24));
                System.out.println("TV " + friendlyName + " shows the pairing code " + code);
                out.println("SECRET?");
                for (String secret; !("SECRET " + code).equals(secret = in.readLine()); out.println("SECRET?")) {
                    if (secret == null) {
                        return;
                    }
                    out.println("ERROR Wrong pairing code");
                }
                pairedClients.add(opening[1]);
                out.println("PAIRED");
            }
            out.println("CONNECTED");
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("KEY ")) {
                    keys.add(line.substring("KEY ".length()));
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            sessions.remove(session);
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }
}
