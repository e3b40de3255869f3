// Stand-in for the Firestore SDK's EventListener (the SDK is not served here).
package com.google.firebase.firestore;

public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}
