package com.bralabex.vpnmaster;

import org.strongswan.android.logic.StrongSwanApplication;

/**
 * Only defers to StrongSwanApplication.onCreate, which keeps the context that getContext() gives.
 */
public class MyApplication extends StrongSwanApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
