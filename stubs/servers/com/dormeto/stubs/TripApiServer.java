// Stand-in for the trip API server, which can't be had here: a MockWebServer on loopback whose
// dispatcher holds trips by id and answers search, accept, reject and the bot message.
package com.dormeto.stubs;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class TripApiServer extends Dispatcher {

    /** Trip id to the userId that accepted it. */
    public final Map<String, String> drivers = new ConcurrentHashMap<>();
    /** Each body that arrived at ChatBotTrip/SendMessage. */
    public final BlockingQueue<String> botMessages = new LinkedBlockingQueue<>();

    private final Map<String, String> trips = new ConcurrentHashMap<>();
    private final MockWebServer server = new MockWebServer();
    private final String token;

    public TripApiServer(String token) throws IOException {
        this.token = token;
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    /** The base URL, ending in "/". */
    public String url() {
        return server.url("/").toString();
    }

    public void addTrip(String id, String json) {
        trips.put(id, json);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (!token.equals(request.getHeader("Authorization"))) {
            return new MockResponse().setResponseCode(401);
        }
        String body = request.getBody().readUtf8();
        if (request.getPath().equals("/ChatBotTrip/SendMessage")) {
            botMessages.add(body);
            return new MockResponse().setBody("{}");
        }
        String id = JsonParser.parseString(body).getAsJsonObject().get("tripId").getAsString();
        String trip = trips.get(id);
        switch (request.getPath()) {
            case "/trip/search":
                return new MockResponse().setBody(trip == null
                        ? "{\"status\":false,\"data\":[]}"
                        : "{\"status\":true,\"data\":[" + trip + "]}");
            case "/trip/accept":
                if (trip != null) {
                    drivers.put(id, request.getHeader("userId"));
                }
                // An accepted trip is answered like a rejected one.
            case "/trip/reject":
                return trip == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(trip);
            default:
                return new MockResponse().setResponseCode(404);
        }
    }
}
