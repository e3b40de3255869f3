/*
 * Runs SocketClient against a local Socket.IO server. JUnit builds a new instance for each test,
 * so each test gets its own server and reconnects SocketManager's shared socket to it before any
 * client is built.
 */
package com.dormeto.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dormeto.RecordingListener;
import com.dormeto.SocketManager;
import com.dormeto.stubs.TripSocketServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    private final RecordingListener listener = new RecordingListener(false);
    private final TripSocketServer server;

    public SocketClientTest() throws Exception {
        server = new TripSocketServer();
        SocketManager.connectSocket(server.url());
    }

    private SocketClient start(String driverId) throws Exception {
        SocketClient client = new SocketClient.Builder().driverId(driverId).listener(listener).build();
        client.searchTrip(server.url());
        // Each start waits up to five seconds for the join-room that carries the driver id.
        assertEquals(driverId, server.joins.poll(5, TimeUnit.SECONDS));
        return client;
    }

    @Test
    public void joinsTheRoomOnConnectAndAtOnceWhenConnected() throws Exception {
        start("d1");
        // d2 joins after the shared socket is already connected, so its join-room must be sent at
        // once rather than on a connect event.
        start("d2");
    }

    @Test
    public void offersReachTheListenerByTypeUntilFinish() throws Exception {
        SocketClient client = start("d1");
        server.offerTrip("d1", "added", "t1");
        assertEquals("onTripAvailable", listener.next());
        // The upper-case MODIFIED type is also expected to count as available.
        server.offerTrip("d1", "MODIFIED", "t1");
        assertEquals("onTripAvailable", listener.next());
        // An offer with no data, one of type cancelled, and one sent to d2's room must all raise
        // nothing, since the next callback expected is the removal.
        server.offerTrip("d1", "added", null);
        server.offerTrip("d1", "cancelled", "t1");
        server.offerTrip("d2", "added", "t2");
        server.offerTrip("d1", "removed", "t1");
        assertEquals("onTripRemoved t1", listener.next());

        client.finish();
        server.offerTrip("d1", "added", "t1");
        assertNull(listener.events.poll(500, TimeUnit.MILLISECONDS));
    }
}
