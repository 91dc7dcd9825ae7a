package com.renrerix.otobayar;

import android.app.Application;

import com.renrerix.otobayar.utils.SharedPref;

/**
 * The app's Application: opens the one preferences file that SharedPref serves to every screen.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPref.init(this);
    }
}
