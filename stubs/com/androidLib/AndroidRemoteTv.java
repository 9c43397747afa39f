/* Stand-in for the Android TV remote client library com.androidLib (no registry serves it). The TVs' real
 * protocol (TLS pairing and protobuf messages) would outgrow all its callers, so this speaks a small
 * line protocol of its own over TCP with the TV stand-in, standin.TvStandIn. Only the members the app calls. */
package com.androidLib;

import com.androidLib.remote.Remotemessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One client of a TV. The session runs on the caller's thread until the TV closes it: "PAIR id" or
 * "RECONNECT id" opens it, the TV asks "SECRET?" and answers "PAIRED" or "ERROR reason", then
 * "CONNECTED"; keys go as "KEY code direction".
 */
public class AndroidRemoteTv {
    /** The port that Android TVs take remote connections on. */
    public static final int PORT = 6466;
    /** This app's identity towards TVs, as a real client keeps its pairing certificate. */
    private static final String CLIENT_ID = UUID.randomUUID().toString();
    private final BlockingQueue<String> secrets = new LinkedBlockingQueue<>();
    private PrintWriter out;

    public void connect(String host, AndroidTvListener listener) throws IOException, InterruptedException {
        session(host, "PAIR", listener);
    }

    /** Skips pairing when the TV knows this client; otherwise pairs as connect does. */
    public void reconnect(String host, AndroidTvListener listener) throws IOException, InterruptedException {
        session(host, "RECONNECT", listener);
    }

    /** Hands the code to the session's own thread, which sends it. */
    public void sendSecret(String secret) {
        secrets.add(secret);
    }

    public void sendCommand(Remotemessage.RemoteKeyCode key, Remotemessage.RemoteDirection direction) {
        send("KEY " + key + " " + direction);
    }

    private synchronized void send(String line) {
        out.println(line);
        if (out.checkError()) {
            throw new IllegalStateException("Not connected to the TV");
        }
    }

    private void session(String host, String opening, AndroidTvListener listener)
            throws IOException, InterruptedException {
        try (Socket socket = new Socket(host, PORT)) {
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            synchronized (this) {
                out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            }
            listener.onSessionCreated();
            send(opening + " " + CLIENT_ID);
            for (String line; (line = in.readLine()) != null; ) {
                if (line.equals("SECRET?")) {
                    listener.onSecretRequested();
                    send("SECRET " + secrets.take());
                } else if (line.equals("PAIRED")) {
                    listener.onPaired();
                    listener.onConnectingToRemote();
                } else if (line.equals("CONNECTED")) {
                    listener.onConnected();
                } else if (line.startsWith("ERROR ")) {
                    listener.onError(line.substring("ERROR ".length()));
                }
            }
        }
        listener.onDisconnect();
    }
}
