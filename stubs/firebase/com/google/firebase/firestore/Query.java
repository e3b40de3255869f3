// Stand-in for the Firestore SDK's Query (the SDK is not served here): filters and a limit over
// one collection of the in-memory database.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.function.Predicate;

public class Query {

    final FirebaseFirestore firestore;
    final String collection;
    private final List<Predicate<Map<String, Object>>> filters;
    private final long limit;

    Query(FirebaseFirestore firestore, String collection, List<Predicate<Map<String, Object>>> filters, long limit) {
        this.firestore = firestore;
        this.collection = collection;
        this.filters = filters;
        this.limit = limit;
    }

    public Query whereArrayContains(String field, Object value) {
        return where(data -> data.get(field) instanceof List && ((List<?>) data.get(field)).contains(value));
    }

    /** A null value matches a null or missing field. */
    public Query whereEqualTo(String field, Object value) {
        return where(data -> Objects.equals(data.get(field), value));
    }

    public Query limit(long limit) {
        return new Query(firestore, collection, filters, limit);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.listen(this, listener);
    }

    private Query where(Predicate<Map<String, Object>> filter) {
        List<Predicate<Map<String, Object>>> all = new ArrayList<>(filters);
        all.add(filter);
        return new Query(firestore, collection, all, limit);
    }

    /** The matching documents in id order, cut to the limit. */
    Map<String, Map<String, Object>> run(SortedMap<String, Map<String, Object>> documents) {
        Map<String, Map<String, Object>> result = new LinkedHashMap<>();
        documents.forEach((id, data) -> {
            if (result.size() < limit && filters.stream().allMatch(f -> f.test(data))) {
                result.put(id, data);
            }
        });
        return result;
    }
}
