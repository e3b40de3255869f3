/*
 * Checks RestClient against a local trip API server and against a bare MockWebServer. The trip API
 * server looks up trips by the tripId in each body and refuses any Authorization other than
 * token-1. The bare MockWebServer gives replies that the trip API server never does. Callbacks
 * arrive on Retrofit's thread, so each check waits through next().
 */
package com.dormeto.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dormeto.RecordingListener;
import com.dormeto.model.config.ConnectionConfig;
import com.dormeto.stubs.TripApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    private static final String T1 = "{\"tripId\":\"t1\"}";

    private final RecordingListener listener = new RecordingListener(false);

    /**
     * Among the display flags only enablePrice is set, so the search check shows what becomes of
     * the null ones.
     */
    private RestClient client(String url, String token) {
        ConnectionConfig config = new ConnectionConfig();
        config.apiBaseUrl = url;
        config.apiTokenAuthorization = token;
        config.apiGetTripPath = "trip/search";
        config.apiAcceptTripPath = "trip/accept";
        config.apiRejectTripPath = "trip/reject";
        config.enablePrice = "1";
        return new RestClient.Builder().connectionConfig(config).userId("d1").listener(listener).build();
    }

    private TripApiServer server() throws Exception {
        TripApiServer server = new TripApiServer("token-1");
        server.addTrip("t1", "{\"isLiquid\":\"1\",\"isBoxPrice\":\"1\",\"enablePrice\":\"9\"}");
        return server;
    }

    @Test
    public void searchGivesTheConfigFlagsOrAnError() throws Exception {
        TripApiServer server = server();
        client(server.url(), "token-1").searchTrip(T1);
        // The server holds isLiquid 1, isBoxPrice 1 and enablePrice 9. The result carries the
        // config's enablePrice 1, and 0 for the two flags the config left null. Gson leaves out
        // null fields, so every other flag comes back null.
        assertEquals("onSearchTripApiResult {\"isLiquid\":\"0\",\"isBoxPrice\":\"0\",\"enablePrice\":\"1\"}",
                listener.next());
        // The server answers 401 to the wrong token, which must surface as onSearchTripApiError.
        client(server.url(), "wrong").searchTrip(T1);
        assertEquals("onSearchTripApiError", listener.next());

        MockWebServer plain = new MockWebServer();
        // A false status with a trip, then a true status with no trips: both must give the error
        // callback.
        plain.enqueue(new MockResponse().setBody("{\"status\":false,\"data\":[{}]}"));
        plain.enqueue(new MockResponse().setBody("{\"status\":true,\"data\":[]}"));
        RestClient client = client(plain.url("/").toString(), "token-1");
        client.searchTrip(T1);
        assertEquals("onSearchTripApiError", listener.next());
        client.searchTrip(T1);
        assertEquals("onSearchTripApiError", listener.next());
    }

    @Test
    public void acceptAndRejectReachTheListenerOnlyForAHeldTrip() throws Exception {
        TripApiServer server = server();
        RestClient client = client(server.url(), "token-1");
        client.acceptTrip(T1);
        assertEquals("onAcceptTripApiResult", listener.next());
        assertEquals("d1", server.drivers.get("t1"));
        client.rejectTrip(T1);
        assertEquals("onRejectTripApiResult", listener.next());

        // t9 is unknown, so the server answers 404, and no callback is expected within half a
        // second.
        client.acceptTrip("{\"tripId\":\"t9\"}");
        assertNull(listener.events.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void botMessageArrives() throws Exception {
        TripApiServer server = server();
        client(server.url(), "token-1").sendMessageBot("{\"message\":\"hi\"}");
        // The body must reach the server's ChatBotTrip/SendMessage path unchanged, though the
        // config names no path for it.
        assertEquals("{\"message\":\"hi\"}", server.botMessages.poll(5, TimeUnit.SECONDS));
    }
}
