/*
 * getErrors turns an exception's full stack trace into a prefixed string and hands it to sout.
 */
package com.bralabex.vpnmaster;

import android.util.Log;

public class Utils {

    public static final boolean IS_TRIAL = false;

    public static void sout(String mesg) {
    }

    public static void getErrors(Exception e) {
        String msg = "Alex ::" + Log.getStackTraceString(e);
        sout(msg);
    }

}
