package top.oneconnectapi.app;

import android.content.Context;
import android.os.RemoteException;

import top.oneconnectapi.app.core.OpenVPNThread;

/**
 * Stand-in for the OpenVPN library's entry point, which is not rebuilt here: it opens no tunnel,
 * and OpenVPNThread reports the connection states the home screen follows.
 */
public class OpenVpnApi {

    public static void startVpn(Context context, String config, String country, String userName, String password) throws RemoteException {
        OpenVPNThread.start(context);
    }
}
