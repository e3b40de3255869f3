// Stand-in for the Firestore SDK (not served here, nor its server): an in-memory database per app
// whose writes run every registered query again and deliver the difference at once.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseFirestore {

    private static final Map<FirebaseApp, FirebaseFirestore> INSTANCES = new HashMap<>();

    private final Map<String, SortedMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Watch> watches = new ArrayList<>();

    public static synchronized FirebaseFirestore getInstance(FirebaseApp app) {
        return INSTANCES.computeIfAbsent(app, a -> new FirebaseFirestore());
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(this, name);
    }

    /** Stores data under the id, or deletes the document when data is null. */
    synchronized void write(String collection, String id, Map<String, Object> data) {
        if (data == null) {
            documents(collection).remove(id);
        } else {
            documents(collection).put(id, new HashMap<>(data));
        }
        for (Watch watch : new ArrayList<>(watches)) {
            if (watch.query.collection.equals(collection)) {
                watch.deliver(false);
            }
        }
    }

    synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> listener) {
        Watch watch = new Watch(query, listener);
        watches.add(watch);
        watch.deliver(true);
        return watch;
    }

    private SortedMap<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, c -> new TreeMap<>());
    }

    private final class Watch implements ListenerRegistration {

        final Query query;
        final EventListener<QuerySnapshot> listener;
        Map<String, Map<String, Object>> last = new LinkedHashMap<>();

        Watch(Query query, EventListener<QuerySnapshot> listener) {
            this.query = query;
            this.listener = listener;
        }

        void deliver(boolean always) {
            Map<String, Map<String, Object>> now = query.run(documents(query.collection));
            List<DocumentChange> changes = new ArrayList<>();
            last.forEach((id, data) -> {
                if (!now.containsKey(id)) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED, data));
                }
            });
            now.forEach((id, data) -> {
                if (!last.containsKey(id)) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, data));
                } else if (!last.get(id).equals(data)) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, data));
                }
            });
            last = now;
            if (always || !changes.isEmpty()) {
                // Listeners run here, on the writing thread and under this object's lock, so each
                // callback has happened before set returns. The real SDK delivers snapshot events
                // asynchronously, on Android's main thread by default.
                listener.onEvent(new QuerySnapshot(changes), null);
            }
        }

        @Override
        public void remove() {
            synchronized (FirebaseFirestore.this) {
                watches.remove(this);
            }
        }
    }
}
