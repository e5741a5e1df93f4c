package top.oneconnectapi.app.core;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Locale;

/**
 * Stand-in for the OpenVPN engine thread, which is not rebuilt here: it opens no tunnel. It
 * reports by local broadcast "connectionState" the states of a connection up to CONNECTED, then
 * each second the duration and the device's traffic, and DISCONNECTED after stop().
 */
public class OpenVPNThread {

    private static final String[] CONNECTING = {"WAIT", "AUTH", "GET_CONFIG", "ASSIGN_IP", "CONNECTED"};
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Context context;
    private static long connectedAt, rxAt, txAt, rxLast, txLast;

    public static void start(Context c) {
        context = c.getApplicationContext();
        handler.removeCallbacksAndMessages(null);
        for (String state : CONNECTING) {
            handler.post(() -> send(new Intent("connectionState").putExtra("state", state)));
        }
        handler.post(() -> {
            connectedAt = SystemClock.elapsedRealtime();
            rxAt = rxLast = TrafficStats.getTotalRxBytes();
            txAt = txLast = TrafficStats.getTotalTxBytes();
        });
        handler.postDelayed(OpenVPNThread::tick, 1000);
    }

    public static void stop() {
        handler.removeCallbacksAndMessages(null);
        if (context != null) {
            handler.post(() -> send(new Intent("connectionState").putExtra("state", "DISCONNECTED")));
        }
    }

    private static void tick() {
        long seconds = (SystemClock.elapsedRealtime() - connectedAt) / 1000;
        long rx = TrafficStats.getTotalRxBytes(), tx = TrafficStats.getTotalTxBytes();
        send(new Intent("connectionState")
                .putExtra("duration", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
                .putExtra("lastPacketReceive", "0")
                .putExtra("byteIn", traffic(rx - rxAt, rx - rxLast))
                .putExtra("byteOut", traffic(tx - txAt, tx - txLast)));
        rxLast = rx;
        txLast = tx;
        handler.postDelayed(OpenVPNThread::tick, 1000);
    }

    // "<total> kB - <per second> kB/s", the form the home screen splits.
    private static String traffic(long total, long perSecond) {
        return Math.max(total, 0) / 1024 + " kB - " + Math.max(perSecond, 0) / 1024 + " kB/s";
    }

    private static void send(Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
