package com.bralabex.vpnmaster.utility;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Session timer: started when the connected screen opens, stopped by the disconnected screen.
 * ending_time is the time the session has reached, kept each second while it runs, since a
 * stopped service learns of it only after stopService returns.
 */
public class connection_time_vpn extends Service {

    public static Long starting_time;
    public static Long ending_time;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            ending_time = SystemClock.elapsedRealtime();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        starting_time = SystemClock.elapsedRealtime();
        handler.removeCallbacks(tick);
        tick.run();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        ending_time = SystemClock.elapsedRealtime();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The session's length as "01h:02m:05s"; null before a session.
     */
    public static String getTimer_value() {
        if (starting_time == null || ending_time == null) {
            return null;
        }
        long seconds = Math.round((ending_time - starting_time) / 1000d);
        return String.format(Locale.US, "%02dh:%02dm:%02ds", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
