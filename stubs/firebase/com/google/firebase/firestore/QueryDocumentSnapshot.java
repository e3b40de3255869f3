// Stand-in for the Firestore SDK's QueryDocumentSnapshot (the SDK is not served here).
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot {

    private final Map<String, Object> data;

    QueryDocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
