package com.bralabex.vpnmaster.connect_ikev;

import org.strongswan.android.logic.VpnStateService;

public class VpnProfileControlActivity {

    /**
     * True exactly when strongSwan's VpnStateService reports an IKEv2 connection.
     */
    public static boolean isConnected() {
        return VpnStateService.getState() == VpnStateService.State.CONNECTED;
    }
}
