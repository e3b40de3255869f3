/*
 * Walks one driver through the three clients in turn, with the listener printing each callback as
 * it arrives. First come Firestore trip documents calling d1. Then search, accept, reject and a
 * bot message go to a local trip API. Last, trip offers arrive over Socket.IO. Nothing is
 * asserted; the output prints what the servers recorded, so it can be read against the calls.
 */
package com.dormeto.example;

import android.content.Context;

import com.dormeto.RecordingListener;
import com.dormeto.SocketManager;
import com.dormeto.api.FirestoreClient;
import com.dormeto.api.RestClient;
import com.dormeto.api.SocketClient;
import com.dormeto.model.config.ConnectionConfig;
import com.dormeto.stubs.TripApiServer;
import com.dormeto.stubs.TripSocketServer;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The library's example, run under Robolectric: mvn -B -ntp test -Dtest=DriverExample. Its
 * listener prints each callback with its argument.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverExample {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RecordingListener listener = new RecordingListener(true);

        System.out.println("-- Firestore: trips calling driver d1");
        FirestoreClient firestoreClient = new FirestoreClient.Builder()
                .context(context)
                .driverId("d1")
                .listener(listener)
                .build();
        firestoreClient.start();
        // The dispatcher's side: writes to the stand-in database.
        CollectionReference trips = FirebaseFirestore.getInstance(FirebaseApp.initializeApp(context)).collection("trips");
        // t1 and t2 call d1, so each should print onTripAvailable, and taking t1 prints
        // onTripRemoved t1. t3 calls only d2 and prints nothing.
        trips.document("t1").set(Map.of("callingDriver", List.of("d1"), "tripReference", "t1"));
        trips.document("t2").set(Map.of("callingDriver", List.of("d1"), "tripReference", "t2"));
        trips.document("t1").set(Map.of("callingDriver", List.of("d1"), "tripReference", "t1", "driverId", "d1"));
        trips.document("t3").set(Map.of("callingDriver", List.of("d2"), "tripReference", "t3"));
        firestoreClient.finish();
        // finish came first, so taking t2 prints nothing.
        trips.document("t2").set(Map.of("callingDriver", List.of("d1"), "tripReference", "t2", "driverId", "d1"));

        listener.events.clear(); // the stand-in delivered those callbacks at once

        System.out.println("-- Trip API: user d1");
        TripApiServer api = new TripApiServer("token-1");
        api.addTrip("t1", "{\"isLiquid\":\"0\",\"isBoxPrice\":\"1\"}");
        api.addTrip("t2", "{}");
        ConnectionConfig config = new ConnectionConfig();
        config.apiBaseUrl = api.url();
        config.apiTokenAuthorization = "token-1";
        config.apiGetTripPath = "trip/search";
        config.apiAcceptTripPath = "trip/accept";
        config.apiRejectTripPath = "trip/reject";
        // The server holds t1 with isLiquid 0, but the searched trip prints isLiquid 1 because the
        // client copies this config's flags over the server's.
        config.configIsLiquid = "1";
        config.enablePrice = "1";
        config.enablePayment = "0";
        config.enableOrigin = "1";
        RestClient restClient = new RestClient.Builder()
                .connectionConfig(config)
                .userId("d1")
                .listener(listener)
                .build();
        // Each call answers on Retrofit's thread; next() waits for that answer.
        restClient.searchTrip("{\"tripId\":\"t1\"}");
        // next() gives null if no callback comes within five seconds. Its value is dropped because
        // the listener already prints it.
        listener.next();
        // The server doesn't know t9 and answers a false status with no trips, so this prints
        // onSearchTripApiError.
        restClient.searchTrip("{\"tripId\":\"t9\"}");
        listener.next();
        restClient.acceptTrip("{\"tripId\":\"t1\"}");
        listener.next();
        // The server stores the userId header, d1, as t1's driver.
        System.out.println("server recorded driver of t1: " + api.drivers.get("t1"));
        // t2 is held as an empty object and the server returns it, so onRejectTripApiResult
        // prints.
        restClient.rejectTrip("{\"tripId\":\"t2\"}");
        listener.next();
        restClient.sendMessageBot("{\"tripId\":\"t1\",\"message\":\"On my way\"}");
        System.out.println("server received bot message: " + api.botMessages.poll(5, TimeUnit.SECONDS));

        System.out.println("-- Socket: driver d1");
        TripSocketServer sockets = new TripSocketServer();
        // SocketManager gives null until connectSocket has run, so the shared socket must be
        // connected before the SocketClient uses it.
        SocketManager.connectSocket(sockets.url());
        SocketClient socketClient = new SocketClient.Builder().driverId("d1").listener(listener).build();
        socketClient.searchTrip(sockets.url());
        System.out.println("server saw join-room: " + sockets.joins.poll(5, TimeUnit.SECONDS));
        // Offers arrive on the socket's thread, in order; d2's trip never reaches d1's room.
        sockets.offerTrip("d1", "added", "t1");
        listener.next();
        sockets.offerTrip("d2", "added", "t3");
        sockets.offerTrip("d1", "removed", "t1");
        // d1's socket never joined d2's room, so the d2 offer never arrives and this next()
        // returns the removal of t1.
        listener.next();
        socketClient.finish();
        sockets.offerTrip("d1", "added", "t4");
        // This one-second wait should print nothing, because finish came before t4's offer.
        String late = listener.events.poll(1, TimeUnit.SECONDS);
        System.out.println("after finish: " + (late == null ? "nothing" : late));
    }
}
