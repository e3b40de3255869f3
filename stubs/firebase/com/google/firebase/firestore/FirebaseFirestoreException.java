// Stand-in for the Firestore SDK's FirebaseFirestoreException (the SDK is not served here).
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
