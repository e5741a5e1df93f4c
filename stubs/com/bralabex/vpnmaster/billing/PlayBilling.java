package com.bralabex.vpnmaster.billing;

import android.app.Activity;

/**
 * Stand-in for the store's billing service, which is not rebuilt here: every purchase answers
 * unpaid. Only a test may set it paid, through setPaidForTest.
 */
public final class PlayBilling {

    private static boolean paid;

    public static boolean purchase(Activity activity) {
        return paid;
    }

    public static void setPaidForTest(boolean value) {
        paid = value;
    }
}
