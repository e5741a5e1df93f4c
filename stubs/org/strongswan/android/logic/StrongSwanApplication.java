package org.strongswan.android.logic;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for strongSwan's application class, which is not rebuilt here: it only keeps the
 * application context for getContext().
 */
public class StrongSwanApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
