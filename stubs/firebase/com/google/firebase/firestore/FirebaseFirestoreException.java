// Stand-in for the Firestore SDK's FirebaseFirestoreException (the SDK is not served here). The
// in-memory stand-in never fails, so nothing creates one.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
}
