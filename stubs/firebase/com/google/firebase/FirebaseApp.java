// Stand-in for the Firebase SDK's FirebaseApp (the SDK is not served here): one default app.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final FirebaseApp DEFAULT = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return DEFAULT;
    }
}
