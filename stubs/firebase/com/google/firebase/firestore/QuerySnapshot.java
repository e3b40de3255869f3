// Stand-in for the Firestore SDK's QuerySnapshot (the SDK is not served here).
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {

    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentChange> changes) {
        this.changes = changes;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }
}
