/*
 * Shows the connected-session screen: it loads the layout, places a banner ad, shows the flag and
 * name of the stored best server, starts the connection_time_vpn service and a chronometer, and
 * polls device byte counters once a second to show traffic per interval. A second handler holds a
 * two-hour inactivity timeout that every user interaction restarts. Leaving by back press or
 * destruction stops the chronometer and drops every pending traffic callback, and the back path
 * also clears fragment_home.isVpnConnected. init() must run after setContentView and before
 * show_best_server and the listeners, since they all use the views it looks up.
 */
package com.bralabex.vpnmaster.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bralabex.vpnmaster.R;
import com.bralabex.vpnmaster.cache.shared_prefrence;
import com.bralabex.vpnmaster.fragment.fragment_home;
import com.bralabex.vpnmaster.utility.FacebookAdManager;
import com.bralabex.vpnmaster.utility.connection_time_vpn;
import com.mukesh.countrypicker.Country_Flag_Picker;
import com.mukesh.countrypicker.Country_Names;
import com.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;

public class ConnectActvity extends AppCompatActivity implements Country_Picker_Listener_Interface {

    /**
     * Result of the flag picker lookup for the stored country name; it stays null for Germany or
     * for a name the picker does not find.
     */
    Country_Names countryNames;
    Country_Flag_Picker countryPicker;
    String success_connection;
    ImageView image_connected;

    /**
     * Shows elapsed session time; its tick listener replaces the default text with an
     * hours-minutes-seconds form.
     */
    Chronometer Duration;

    Toolbar toolbar_vpn_connected;
    TextView connection_county_name;
    ImageView toolbar_back_button;
    TextView connection_download_speed_KB,connection_upload_speed_KB,connection_upload_speed,connection_download_speed;


    SharedPreferences sharedPreferences;
    /**
     * Used only for the inactivity timeout through startHandler and stopHandler, kept apart from
     * mHandler so clearing one never cancels the other's callbacks.
     */
    Handler handler;
    Runnable timeoutRunnable;

    private RelativeLayout layout;
    /**
     * Runs the once-a-second traffic reader; onBackPressed and onDestroy remove all of its
     * callbacks.
     */
    private final Handler mHandler = new Handler();
    /**
     * Device byte totals at the start of the current interval; each tick measures against them and
     * then moves them forward.
     */
    private long mStartRX = 0;
    private long mStartTX = 0;


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // A failure to inflate is only logged, and the findViewById calls that follow would then
        // return null.
        try {
            setContentView(R.layout.vpnconnectfeaturenew);

        } catch (Exception e) {
            Log.d("vpnlog", "vpnlog" + e.getMessage());
        }



        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        layout = findViewById(R.id.connected_banner);
        FacebookAdManager.Instance().showBannerAd(this, layout);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // init must come first because show_best_server writes into the views it finds.
        init();
        show_best_server();

        // The handler has to exist before startHandler, which does nothing while it is null.
        handler = new Handler();

        startHandler();

        startService(new Intent(this, connection_time_vpn.class));

        Duration.setOnChronometerTickListener(chronometer -> {
            // Elapsed time since the base, split into parts; for 3,725,000 ms, h is 1, m is
            // 125,000 / 60,000 = 2 and s is 5,000 / 1000 = 5, giving "01h:02m:05s".
            long time = SystemClock.elapsedRealtime() - chronometer.getBase();
            int h = (int)(time /3600000);
            int m = (int)(time - h*3600000)/60000;
            int s = (int)(time - h*3600000- m*60000)/1000 ;
            // Single digits get a leading zero so each field keeps two characters.
            String hh = h < 10 ? "0"+h: h+"";
            String mm = m < 10 ? "0"+m: m+"";
            String ss = s < 10 ? "0"+s: s+"";
            chronometer.setText(hh+"h:"+mm+"m:"+ss+"s");

        });
        Duration.start();


        //Get traffic stat



        try {
            // Runs every 1000 ms and re-posts itself, so each reading covers one interval, the
            // first one from the totals read here.
            mStartRX = TrafficStats.getTotalRxBytes();
            mStartTX = TrafficStats.getTotalTxBytes();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    long rxBytes = TrafficStats.getTotalRxBytes();
                    // TrafficStats counts traffic on all interfaces of the device, so this is the
                    // whole device's download in the last interval, not only the tunnel's.
                    long rxDataInB = TrafficStats.getTotalRxBytes() - mStartRX;
                    connection_download_speed_KB.setText(rxDataInB+" bytes");
                        // Each step divides by 1024 with integer division and overwrites the
                        // label, so the last unit reached wins; 3,500,000 bytes becomes 3417, then
                        // 3, shown as "3 MBs".
                        if (rxDataInB >= 1024)
                        {
                            rxDataInB=rxDataInB/1024;
                            connection_download_speed_KB.setText(rxDataInB+" KBs");
                            if(rxDataInB>=1024)
                            {
                                rxDataInB=rxDataInB/1024;
                                connection_download_speed_KB.setText(rxDataInB+" MBs");
                                if (rxDataInB>=1024){
                                    rxDataInB=rxDataInB/1024;
                                    connection_download_speed_KB.setText(rxDataInB+" GBs");
                                }

                            }
                        }



                    // Moves the baseline forward so the next tick reports only the following
                    // second's traffic.
                    mStartRX = rxBytes;
                    long txBytes = TrafficStats.getTotalTxBytes();
                    // Upload is measured the same way as download, against its own baseline.
                    long txDataInB = TrafficStats.getTotalTxBytes() - mStartTX;
                    connection_upload_speed_KB.setText(txDataInB+" bytes");

                    if (txDataInB >= 1024)
                    {
                        txDataInB=txDataInB/1024;
                        connection_upload_speed_KB.setText(txDataInB+" KBs");
                        if(txDataInB>=1024)
                        {
                            txDataInB=txDataInB/1024;
                            connection_upload_speed_KB.setText(txDataInB+" MBs");
                            if (txDataInB>=1024){
                                txDataInB=txDataInB/1024;
                                connection_upload_speed_KB.setText(txDataInB+" GBs");
                            }

                        }
                    }


                    mStartTX = txBytes;

                    // Re-posting keeps the reader alive until mHandler's callbacks are removed.
                    mHandler.postDelayed(this, 1000);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The timeout is cancelled before leaving so it cannot fire after the screen is gone.
        toolbar_back_button.setOnClickListener(v ->
        {
            stopHandler();

            onBackPressed();

        });


    }






    /**
     * Germany gets the bundled flag_de drawable directly; other names go through the flag picker,
     * and when that lookup returns null neither flag nor name is set. Nothing changes when no best
     * server or country is stored.
     */
    private void show_best_server() {

        if (shared_prefrence.getBestServer_after_calculation() != null) {
            success_connection = shared_prefrence.getBestServer_after_calculation().getCountry();
            if (success_connection != null) {
                countryPicker = new Country_Flag_Picker.Builder().with(this).listener(ConnectActvity.this).build();

                if (success_connection.equals("Germany")) {
                    // Clearing the image first makes the new resource replace the old one.
                    image_connected.setImageResource(0);
                    image_connected.setImageResource(R.drawable.flag_de);
                    connection_county_name.setText(success_connection);
                } else {
                    if (countryPicker != null) {
                        countryNames = countryPicker.getCountryByName(success_connection);
                        if (countryNames != null) {

                            image_connected.setImageResource(0);
                            image_connected.setImageResource(countryNames.getFlag());

                            connection_county_name.setText(success_connection);
                        }

                    }
                }
            }
        }
    }

    private void init() {


        image_connected = findViewById(R.id.image_connected);
        Duration = findViewById(R.id.Duration);
        toolbar_vpn_connected = findViewById(R.id.toolbar_vpn_connected);
        toolbar_vpn_connected.setTitleTextColor(Color.WHITE);
        connection_county_name = findViewById(R.id.connection_county_name);
        toolbar_back_button = findViewById(R.id.toolbar_back_button);
        connection_download_speed_KB = findViewById(R.id.connection_download_speed_KB);
        connection_upload_speed_KB = findViewById(R.id.connection_upload_speed_KB);

        // Same "DATA" preferences file that the disconnect screen opens.
        sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);

    }

    @Override
    public void onSelectCountry(Country_Names country) {

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }

    public void stopHandler() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    public void startHandler() {
        if (handler != null) {
            // 1000 * 60 * 60 * 2 is 7,200,000 ms, two hours.
            handler.postDelayed(timeoutRunnable, (1000 * 60 * 60 * 2));

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // A null token removes every pending traffic callback, so the reader stops updating views
        // once the activity finishes.
        Duration.stop();
        mHandler.removeCallbacksAndMessages(null);
        // Tells the home fragment the session is over.
        fragment_home.isVpnConnected = false;
        finish();
        super.onBackPressed();

    }


    @Override
    protected void onDestroy() {
        // Repeats the back-press cleanup for exits that skip onBackPressed.
        Duration.stop();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
