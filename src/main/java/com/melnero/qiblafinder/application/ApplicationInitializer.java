/*
 * Keeps the running Application reachable from static code and sends analytics through the one
 * FirebaseAnalytics instance it creates at startup. getInstance and both tracking methods depend
 * on onCreate having run first.
 */
package com.melnero.qiblafinder.application;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's Application class. Screen views and events go to Firebase Analytics.
 */
public class ApplicationInitializer extends Application {

    private static ApplicationInitializer mInstance;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this line runs, getInstance returns null.
        mInstance = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static synchronized ApplicationInitializer getInstance() {
        return mInstance;
    }

    public void trackScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        // Every screen view is the same "screen" event, told apart only by its screen_name
        // parameter.
        mFirebaseAnalytics.logEvent("screen", bundle);
    }

    public void trackEvent(String category, String action, String label) {
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putString("label", label);
        // The action string becomes the event name itself, while category and label travel as
        // parameters.
        mFirebaseAnalytics.logEvent(action, bundle);
    }
}
