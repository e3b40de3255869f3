/*
 * Receives trip availability over a shared Socket.IO socket taken from SocketManager and forwards
 * it to a DormeToListener. searchTrip attaches a trip-available handler and a connect handler that
 * emits join-room with the driverId, joining at once if the socket is already connected, and
 * finish() detaches both. Events carry a type and a data object with tripReference. Added and
 * modified events call onTripAvailable, while removed ones pass the reference to onTripRemoved.
 * Until searchTrip has stored a socket, joinRoom only logs.
 */
package com.dormeto.api;

import com.dormeto.SocketManager;
import com.dormeto.listener.DormeToListener;
import com.dormeto.utils.Logger;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONObject;

public class SocketClient {

    private static final String EVENT_TRIP_AVAILABLE = "trip-available";
    private static final String EVENT_JOIN_ROOM = "join-room";

    private Socket socket;
    private String driverId;
    private DormeToListener listener;

    private SocketClient(Builder builder) {
        this.driverId = builder.driverId;
        this.listener = builder.listener;
    }

    /* =========================
       SOCKET CALLBACKS
       ========================= */

    private final Emitter.Listener onSocketConnect = args -> {
        // This runs on every connect event, not just the first, so the room is joined again after
        // each reconnection.
        Logger.log("SocketClient: conectado, entrando na sala do motorista");
        joinDriverRoom();
    };

    /**
     * Expects args[0] to be a JSONObject with a string "type" and an optional "data" object. The
     * type is lower-cased, so "ADDED" and "added" match alike, and a failed cast or a missing type
     * is caught and logged.
     */
    private final Emitter.Listener onSearchTrip = args -> {
        try {
            JSONObject data = (JSONObject) args[0];
            JSONObject trip = data.optJSONObject("data");
            String type = data.getString("type").toLowerCase();
            String tripId = null;

            if (trip != null) {
                tripId = trip.optString("tripReference", null);
            }

            if ("added".equals(type) || "modified".equals(type)) {
                Logger.log("tripReference entrando: " + tripId);

                // Events without a tripReference are logged but not forwarded.
                if (tripId != null) {
                    listener.onTripAvailable();
                }

            } else if ("removed".equals(type)) {
                Logger.log("tripReference removendo: " + tripId);

                if (tripId != null) {
                    listener.onTripRemoved(tripId);
                }
            }

        } catch (Exception ex) {
            Logger.log("onSearchTrip error: " + ex.getMessage());
        }
    };

    public void searchTrip(String connectionUrl) {

        // The socket is fetched again on every call and kept for finish() and joinRoom.
        socket = SocketManager.getSocket();

        if (socket == null) {
            Logger.log("Socket não disponível — chame connectSocket antes");
            return;
        }

        Logger.log("Iniciando viagem disponível por Socket");

        // Garante single active listener
        socket.off(EVENT_TRIP_AVAILABLE);
        // off with only the event name removes every handler for it on the shared socket,
        // including any added outside this class.
        socket.on(EVENT_TRIP_AVAILABLE, onSearchTrip);

        // Entra na sala ao reconectar
        socket.off(Socket.EVENT_CONNECT, onSocketConnect);
        // Passing the listener instance removes only this object's connect handler, leaving others
        // on the socket in place.
        socket.on(Socket.EVENT_CONNECT, onSocketConnect);

        // Se já estiver conectado, entra imediatamente
        if (socket.connected()) {
            // A socket that is already open will not fire connect again, so the room has to be
            // joined here.
            joinDriverRoom();
        }
    }

    public void finish() {

        if (socket != null) {

            Logger.log("Removendo listeners do Socket");

            // As in searchTrip, this drops every trip-available handler on the shared socket.
            socket.off(EVENT_TRIP_AVAILABLE);
            socket.off(Socket.EVENT_CONNECT, onSocketConnect);
        }
    }

    public void joinRoom(String roomId) {

        // Emits only when the socket is connected and the id is non-empty, sending {"driverId":
        // roomId}; otherwise it just logs.
        if (socket != null && socket.connected() && roomId != null && !roomId.isEmpty()) {

            try {
                JSONObject joinRoom = new JSONObject();
                joinRoom.put("driverId", roomId);

                socket.emit(EVENT_JOIN_ROOM, joinRoom);

                Logger.log("Joined room: " + roomId);

            } catch (Exception e) {
                Logger.log("Error creating join-room object: " + e.getMessage());
            }

        } else {
            Logger.log("Cannot join room - socket not connected or roomId is invalid");
        }
    }


    public void joinDriverRoom() {

        // driverId is fixed at build time, so the same room is joined on every reconnection.
        if (driverId != null && !driverId.isEmpty()) {
            joinRoom(driverId);
        } else {
            Logger.log("Cannot join driver room - driverId is null or empty");
        }
    }

    public static final class Builder {

        private String driverId;
        private DormeToListener listener;

        public Builder driverId(String driverId) {
            this.driverId = driverId;
            return this;
        }

        public Builder listener(DormeToListener listener) {
            this.listener = listener;
            return this;
        }

        public SocketClient build() {
            return new SocketClient(this);
        }
    }

}
