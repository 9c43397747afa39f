/* Stand-in for the Android TV remote client library com.androidLib (no registry serves it). The TVs' real
 * protocol (TLS pairing and protobuf messages) would outgrow all its callers, so this speaks a small
 * line protocol of its own over TCP with the TV stand-in, standin.TvStandIn. Only the members the app calls. */
package com.androidLib;

public interface AndroidTvListener {
    void onSessionCreated();

    void onSecretRequested();

    void onPaired();

    void onConnectingToRemote();

    void onConnected();

    void onDisconnect();

    void onError(String error);
}
