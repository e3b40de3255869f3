/*
 * Watches Firestore for a trip offered to this driver and reports it to the DormeToListener. The
 * Builder supplies the context, driverId and listener, and start() registers a snapshot listener
 * on the "trips" collection. That listener matches documents whose callingDriver array contains
 * the driverId and whose driverId field is null, returning at most one. Added and modified changes
 * go through onTripAdded and removed ones through onTripRemoved, and both drop the event when
 * tripReference is missing or empty. The registration is kept in registrationListener so that
 * finish() can remove the one stored by the latest start().
 */
package com.dormeto.api;

import android.content.Context;
import android.util.Log;

import com.dormeto.listener.DormeToListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.ListenerRegistration;

import java.util.Map;

public class FirestoreClient {

    private static final String TAG = "FirestoreClient";
    private static final String TRIPS_COLLECTION = "trips";

    private final Context context;
    String driverId;
    private final DormeToListener listener;
    ListenerRegistration registrationListener;

    private FirestoreClient(Builder builder) {
        this.context = builder.context;
        this.driverId = builder.driverId;
        this.listener = builder.listener;
    }

    /**
     * Returns tripReference as text, or null when the key is absent, its value is null or its text
     * is empty. Any exception is logged and also gives null, so callers only need a null check.
     */
    private String getTripReference(Map<String, Object> data) {

        try {
            Object refObj = data.get("tripReference");
            Log.d(TAG, "Referência da corrida recebida: " + refObj);

            if (refObj == null || refObj.toString().isEmpty()) {
                Log.w(TAG, "Referência da corrida ausente ou vazia");
                return null;
            }

            return refObj.toString();

        } catch (Exception e) {
            Log.e(TAG, "Erro ao obter referência da corrida", e);
            return null;
        }
    }

    private void onTripAdded(Map<String, Object> data) {

        // The reference only decides whether the event is forwarded, because onTripAvailable takes
        // no argument.
        String tripReference = getTripReference(data);

        if (tripReference == null) {
            return;
        }

        Log.d(TAG, "Corrida disponível para o motorista | ref: " + tripReference);

        listener.onTripAvailable();
    }

    private void onTripRemoved(Map<String, Object> data) {

        try {

            String tripReference = getTripReference(data);

            if (tripReference == null) {
                return;
            }

            Log.d(TAG, "Corrida removida da fila do motorista | ref: " + tripReference);

            // Unlike the added path, removal passes the reference on so the listener can tell
            // which trip left.
            listener.onTripRemoved(tripReference);

        } catch (Exception ex) {
            Log.e(TAG, "Erro ao processar remoção da corrida", ex);
        }
    }

    public void start() {

        // A null app means Firebase could not be set up from this context, so no listener is
        // registered and finish() has nothing new to remove.
        FirebaseApp firebaseApp = FirebaseApp.initializeApp(context);

        if (firebaseApp == null) {
            Log.e(TAG, "FirebaseApp não inicializado — listener não registrado");
            return;
        }

        FirebaseFirestore firestore = FirebaseFirestore.getInstance(firebaseApp);
        CollectionReference tripsRef = firestore.collection(TRIPS_COLLECTION);

        Log.d(TAG, "Iniciando listener Firestore para motorista: " + driverId);

        // With limit(1) the query holds one matching trip at a time. When that trip stops
        // matching, for example when its driverId is set, it arrives as REMOVED and the next
        // matching trip may arrive as ADDED.
        registrationListener = tripsRef
                .whereArrayContains("callingDriver", driverId)
                .whereEqualTo("driverId", null)
                .limit(1)
                .addSnapshotListener(
                        (snapshot, error) -> {

                            // On error the snapshot can be null, so return before reading its
                            // changes.
                            if (error != null) {
                                Log.e(TAG, "Erro no snapshot Firestore: " + error.getMessage());
                                return;
                            }

                            // The first snapshot reports the trip that already matches as ADDED,
                            // so a trip waiting before start() still reaches the listener.
                            for (DocumentChange change : snapshot.getDocumentChanges()) {

                                switch (change.getType()) {

                                    // MODIFIED is handled like ADDED, so every edit to the matched
                                    // trip calls onTripAvailable again for the same trip.
                                    case ADDED:
                                    case MODIFIED:

                                        Log.d(TAG,
                                                "Evento [" + change.getType() + "] — corrida disponível");

                                        onTripAdded(change.getDocument().getData());
                                        break;

                                    case REMOVED:

                                        Log.d(TAG,
                                                "Evento [REMOVED] — corrida saiu da fila");

                                        onTripRemoved(change.getDocument().getData());
                                        break;
                                }
                            }
                        });
    }

    public void finish() {

        // This stays null when start() never ran or returned before registering.
        if (registrationListener != null) {

            Log.d(TAG, "Encerrando listener Firestore para motorista: " + driverId);

            registrationListener.remove();
        }
    }

    /* =========================
       BUILDER
       ========================= */

    public static final class Builder {

        private Context context;
        private String driverId;
        private DormeToListener listener;

        /**
         * Nothing is validated here, so any value not set on the Builder reaches the client as
         * null.
         */
        public FirestoreClient build() {
            return new FirestoreClient(this);
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder driverId(String driver) {
            this.driverId = driver;
            return this;
        }

        public Builder listener(DormeToListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
