package com.bralabex.vpnmaster.AdsManager;

/**
 * Ad and purchase settings. No ad type or unit id is set, so no interstitial is asked for.
 */
public class AdsConstants {

    public static boolean appPurchasevisiblity = true;
    public static String adType;
    public static String interstitialAdUnitId;
}
