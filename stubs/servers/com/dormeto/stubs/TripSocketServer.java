// Stand-in for the trip backend's Socket.IO server, which can't be had here: a netty-socketio
// server on loopback that puts each client in the room it joins and offers trips to a room.
package com.dormeto.stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TripSocketServer {

    /** The driverId of each join-room that arrived. */
    public final BlockingQueue<String> joins = new LinkedBlockingQueue<>();

    private final SocketIOServer server;
    private final int port;

    public TripSocketServer() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        server = new SocketIOServer(config);
        server.addEventListener("join-room", Map.class, (client, data, ack) -> {
            String driverId = (String) data.get("driverId");
            client.joinRoom(driverId);
            joins.add(driverId);
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Sends trip-available to the driver's room alone; a null tripReference sends no data. */
    public void offerTrip(String driverId, String type, String tripReference) {
        Map<String, Object> event = new HashMap<>();
        event.put("type", type);
        if (tripReference != null) {
            event.put("data", Map.of("tripReference", tripReference));
        }
        server.getRoomOperations(driverId).sendEvent("trip-available", event);
    }
}
