package com.bralabex.vpnmaster.AdsManager;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad, and an interstitial
 * counts as closed at once.
 */
public class AdManager {

    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    public void loadInterstitialAd(Activity activity) {
    }

    public void showNativeAd(Activity activity, ViewGroup layout) {
    }

    public void showLoadedInterstitialAd(Activity activity, OnClose onClose) {
        onClose.onclose();
    }

    public void showFbInterstial(Activity activity, OnClose onClose) {
        onClose.onclose();
    }
}
