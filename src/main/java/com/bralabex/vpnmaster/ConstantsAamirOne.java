/*
 * Holds two public, mutable static strings shared across the app.
 */
package com.bralabex.vpnmaster;

public class ConstantsAamirOne {

    public static String FREE_SERVERS = "";
    public static String PREMIUM_SERVERS = "";


}
