package com.dormeto;

import com.dormeto.utils.Logger;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Holds the one socket that the SocketClients share.
 */
public final class SocketManager {

    private static Socket socket;

    private SocketManager() {
    }

    public static void connectSocket(String url) {
        try {
            socket = IO.socket(url);
            socket.connect();
        } catch (Exception e) {
            Logger.log("connectSocket error", e);
        }
    }

    /** Null until connectSocket has been called. */
    public static Socket getSocket() {
        return socket;
    }
}
