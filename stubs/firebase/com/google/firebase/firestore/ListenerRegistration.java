// Stand-in for the Firestore SDK's ListenerRegistration (the SDK is not served here).
package com.google.firebase.firestore;

public interface ListenerRegistration {

    /** Stops delivery; calling it again does nothing. */
    void remove();
}
