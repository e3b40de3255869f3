/*
 * Exercises a FirestoreClient for driver f1 by writing documents into the trips collection of the
 * default app's Firestore, then checking the listener right after each write. The Firestore used
 * here runs snapshot listeners inside set, so a plain poll with no wait already sees each
 * callback.
 */
package com.dormeto.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dormeto.RecordingListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FirestoreClientTest {

    @Test
    public void tripsCallingTheDriverComeAndGoUntilFinish() {
        RecordingListener listener = new RecordingListener(false);
        FirestoreClient client = new FirestoreClient.Builder()
                .context(RuntimeEnvironment.getApplication())
                .driverId("f1")
                .listener(listener)
                .build();
        client.start();
        CollectionReference trips = FirebaseFirestore
                .getInstance(FirebaseApp.initializeApp(RuntimeEnvironment.getApplication()))
                .collection("trips");

        // This trip calls only f2, so f1's client is expected to report nothing.
        trips.document("f-a").set(Map.of("callingDriver", List.of("f2"), "tripReference", "ref-a"));
        assertNull(listener.events.poll());

        trips.document("f-b").set(Map.of("callingDriver", List.of("f1"), "tripReference", "ref-b"));
        assertEquals("onTripAvailable", listener.events.poll());
        // Setting driverId turns the same trip into onTripRemoved with its tripReference.
        trips.document("f-b").set(Map.of("callingDriver", List.of("f1"), "tripReference", "ref-b", "driverId", "f1"));
        assertEquals("onTripRemoved ref-b", listener.events.poll());

        // Without a tripReference the document raises no callback, neither when it calls f1 nor
        // when it is taken.
        trips.document("f-c").set(Map.of("callingDriver", List.of("f1")));
        trips.document("f-c").set(Map.of("callingDriver", List.of("f1"), "driverId", "f1"));
        assertNull(listener.events.poll());

        // After finish, a new call to f1 must go unreported.
        client.finish();
        trips.document("f-d").set(Map.of("callingDriver", List.of("f1"), "tripReference", "ref-d"));
        assertNull(listener.events.poll());
    }
}
