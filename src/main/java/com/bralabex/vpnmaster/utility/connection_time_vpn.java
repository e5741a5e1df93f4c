package com.bralabex.vpnmaster.utility;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Session timer: started when the connected screen opens, stopped by the disconnected screen.
 */
public class connection_time_vpn extends Service {

    public static Long starting_time;
    public static Long ending_time;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        starting_time = SystemClock.elapsedRealtime();
        ending_time = null;
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ending_time = SystemClock.elapsedRealtime();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The session's length as "01h:02m:05s", up to now while it runs; null before a session.
     */
    public static String getTimer_value() {
        if (starting_time == null) {
            return null;
        }
        long time = (ending_time != null ? ending_time : SystemClock.elapsedRealtime()) - starting_time;
        long h = time / 3600000;
        long m = time % 3600000 / 60000;
        long s = time % 60000 / 1000;
        return String.format(java.util.Locale.US, "%02dh:%02dm:%02ds", h, m, s);
    }
}
