package com.bralabex.vpnmaster.utility;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the Facebook ad service, which is not rebuilt here: it shows no ad.
 */
public class FacebookAdManager {

    private static final FacebookAdManager instance = new FacebookAdManager();

    public static FacebookAdManager Instance() {
        return instance;
    }

    public void showBannerAd(Activity activity, ViewGroup layout) {
    }

    public void showNativeAd(Activity activity, ViewGroup layout) {
    }
}
