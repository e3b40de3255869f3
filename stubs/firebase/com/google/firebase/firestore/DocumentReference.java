// Stand-in for the Firestore SDK's DocumentReference (the SDK is not served here): the writes
// that the dispatcher's side makes.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    public void set(Map<String, Object> data) {
        firestore.write(collection, id, data);
    }

    public void delete() {
        firestore.write(collection, id, null);
    }
}
