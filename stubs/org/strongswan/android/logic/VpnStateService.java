package org.strongswan.android.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Stand-in for strongSwan's IKEv2 state service, which is not rebuilt here: nothing in this app
 * starts an IKEv2 connection, so it reports DISABLED, and disconnect() leaves it so.
 */
public class VpnStateService extends Service {

    public enum State { DISABLED, CONNECTING, CONNECTED, DISCONNECTING }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private static State state = State.DISABLED;
    private final IBinder binder = new LocalBinder();

    public static State getState() {
        return state;
    }

    public void disconnect() {
        state = State.DISABLED;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
