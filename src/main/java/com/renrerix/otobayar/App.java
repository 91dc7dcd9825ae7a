package com.renrerix.otobayar;

import android.app.Application;

import com.google.firebase.FirebaseApp;
import com.renrerix.otobayar.utils.SharedPref;

/**
 * The app's Application: opens the one preferences file that SharedPref serves to every screen,
 * and starts Firebase, whose messaging gives the push token.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPref.init(this);
        // The push token is fetched from MainActivity; Firebase reads its options from resources.
        FirebaseApp.initializeApp(this);
    }
}
