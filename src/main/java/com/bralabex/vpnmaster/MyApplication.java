package com.bralabex.vpnmaster;

import android.app.Application;

/**
 * Only defers to Application.onCreate; no app-wide setup happens here.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
