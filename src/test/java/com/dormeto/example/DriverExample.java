package com.dormeto.example;

import android.content.Context;

import com.dormeto.RecordingListener;
import com.dormeto.api.FirestoreClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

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
        trips.document("t1").set(Map.of("callingDriver", List.of("d1"), "tripReference", "t1"));
        trips.document("t2").set(Map.of("callingDriver", List.of("d1"), "tripReference", "t2"));
        trips.document("t1").set(Map.of("callingDriver", List.of("d1"), "tripReference", "t1", "driverId", "d1"));
        trips.document("t3").set(Map.of("callingDriver", List.of("d2"), "tripReference", "t3"));
        firestoreClient.finish();
        trips.document("t2").set(Map.of("callingDriver", List.of("d1"), "tripReference", "t2", "driverId", "d1"));
    }
}
