/*
 * Single-method callback; implementers put what should run on close in onclose.
 */
package com.bralabex.vpnmaster.AdsManager;

public interface OnClose {
    void onclose();
}
