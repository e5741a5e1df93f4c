/*
 * Global auto-connect switch, off until some code sets it.
 */
package com.bralabex.vpnmaster.Constants;

public class ConstantsOld {

    public static boolean isEnableAutoConnect = false;
}
