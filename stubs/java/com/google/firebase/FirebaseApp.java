/*
 * Stand-in for Firebase's FirebaseApp (Firebase is not served here): it only keeps the application
 * context that the remote config stand-in reads its defaults with.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp was not called");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
