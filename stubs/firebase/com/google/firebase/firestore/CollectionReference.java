// Stand-in for the Firestore SDK's CollectionReference (the SDK is not served here).
package com.google.firebase.firestore;

import java.util.ArrayList;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String name) {
        super(firestore, name, new ArrayList<>(), Long.MAX_VALUE);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, collection, id);
    }
}
