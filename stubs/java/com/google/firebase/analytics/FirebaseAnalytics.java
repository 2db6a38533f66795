// Stand-in for Firebase Analytics' FirebaseAnalytics: only the members this project calls; nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;

/** The app's analytics instance, one per process as in Firebase. */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics(Context context) {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }
}
