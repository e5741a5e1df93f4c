/*
 * Shows the end-of-session summary: it stops the connection_time_vpn service, shows the recorded
 * duration when the service holds a timer value with start and end times, shows the stored best
 * server's flag and name, and runs one speed test whose download and upload readings fill two
 * labels. A rating bar sends low ratings to a feedback mail and high ones to the store page, and a
 * native ad fills the banner layout. loadinit must run before anything touches views, and the back
 * button clears fragment_home.isVpnConnected before finishing.
 */
package com.bralabex.vpnmaster.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.example.internet_speed_testing.InternetSpeedBuilder;
import com.example.internet_speed_testing.ProgressionModel;
import com.bralabex.vpnmaster.BuildConfig;
import com.bralabex.vpnmaster.R;
import com.bralabex.vpnmaster.SharedPref.Setting;
import com.bralabex.vpnmaster.cache.shared_prefrence;
import com.bralabex.vpnmaster.fragment.fragment_home;
import com.bralabex.vpnmaster.utility.FacebookAdManager;
import com.bralabex.vpnmaster.utility.connection_time_vpn;
import com.mukesh.countrypicker.Country_Flag_Picker;
import com.mukesh.countrypicker.Country_Names;
import com.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class Disconnect_Actvity extends AppCompatActivity implements Country_Picker_Listener_Interface {
    ImageView country_image_connected;
    TextView Duration,disconnected_county_name,disconnected_upload_speed, disconnected_download_speed;
    ImageView toolbar_back_button;
    ImageView ratingBar_2;
    Toolbar toolbar_disconnected;
    LinearLayout dis_linear_value;
    Country_Names countryNames;
    Country_Flag_Picker countryPicker;

    String success_connection;
    /**
     * Last text built by formatFileSize; download and upload share it, and it is returned
     * unchanged when formatting throws.
     */
    String hrSize;
    RatingBar ratingBar;
    SharedPreferences dis_sharedPreferences;

    /**
     * Position computed from the latest download reading by getPositionByRate.
     */
    int position = 0;
    int lastPosition = 0;
    /**
     * Chooses between the measured speed and a fixed "0 KB/S" in the speed labels.
     */
    boolean isRunning=true;
    private RelativeLayout layout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.disconnect);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        layout = findViewById(R.id.disconnected_banner);

        FacebookAdManager.Instance().showNativeAd(this, layout);
        loadinit();

        // Stopping the service ends timing before its values are read below.
        stopService(new Intent(this, connection_time_vpn.class));

        // The duration row becomes visible only when the timer text and both start and end times
        // are present; otherwise it keeps its layout visibility.
        if (connection_time_vpn.getTimer_value() != null) {
            if (connection_time_vpn.ending_time != null) {
                if (connection_time_vpn.starting_time != null) {
                    dis_linear_value.setVisibility(View.VISIBLE);
                    Duration.setText(connection_time_vpn.getTimer_value());

                }
            }
        }

        // Same country display as the connected screen: Germany uses the bundled flag_de drawable,
        // other names go through the picker, and a failed lookup leaves flag and name unset.
        if (shared_prefrence.getBestServer_after_calculation() != null) {
            success_connection = shared_prefrence.getBestServer_after_calculation().getCountry();
            if (success_connection != null) {
                countryPicker = new Country_Flag_Picker.Builder().with(this).listener(Disconnect_Actvity.this).build();

                if (success_connection.equals("Germany")) {
                    country_image_connected.setImageResource(0);
                    country_image_connected.setImageResource(R.drawable.flag_de);
                    disconnected_county_name.setText(success_connection);
                } else {
                    if (countryPicker != null) {
                        countryNames = countryPicker.getCountryByName(success_connection);
                        if (countryNames != null) {

                            country_image_connected.setImageResource(0);
                            country_image_connected.setImageResource(countryNames.getFlag());

                            disconnected_county_name.setText(success_connection);
                        }


                    }
                }

            }

        }

        download_upload();

        // Glide loads the rating picture into its image view.
        Glide.with(this).load(R.drawable.my_rating).into(ratingBar_2);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            // Ratings of 3 or less open a mail chooser prefilled with version, device model and
            // the rating; ratings of 4 or more open the store page. A value in between, such as
            // 3.5, does neither.
            if (bar.getRating() <= 3) {

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{Setting.email});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getString(R.string.app_name));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "You can send problems or suggestions to us.\n" +
                        "VersionName:  " + BuildConfig.VERSION_NAME + "\n" +
                        "VersionCode:  " + BuildConfig.VERSION_CODE + "\n" +
                        "Device Brand/Model:   " + Build.MODEL + "\n" +
                        "Rating:   " + bar.getRating() + "\n");
                emailIntent.putExtra(Intent.EXTRA_CC, "");
                emailIntent.setType("text/html");
                // setPackage limits the intent to that one mail app, so where it is not installed
                // no app can take it.
                emailIntent.setPackage("com.google.android.gm");
                startActivity(Intent.createChooser(emailIntent, "Send mail"));

            }
            if (bar.getRating() >= 4) {

                // Store page for this package, built from getPackageName so it follows the
                // installed application ID.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));

            }
        });
        toolbar_back_button.setOnClickListener(v -> onBackPressed());
    }

    private void loadinit() {
        ratingBar_2 = findViewById(R.id.ratingBar_2);

        dis_linear_value = findViewById(R.id.dis_linear_value);
        ratingBar = findViewById(R.id.ratingbar);

        toolbar_disconnected = findViewById(R.id.toolbar_disconnected);
        toolbar_disconnected.setTitleTextColor(Color.WHITE);
        Duration = findViewById(R.id.Duration);
        disconnected_county_name = findViewById(R.id.disconnected_county_name);
        country_image_connected = findViewById(R.id.country_image_connected);
        toolbar_back_button = findViewById(R.id.toolbar_back_button);
        disconnected_download_speed = findViewById(R.id.disconnected_download_speed);
        disconnected_upload_speed = findViewById(R.id.disconnected_upload_speed);


        dis_sharedPreferences = getSharedPreferences("DATA", MODE_PRIVATE);

    }

    @Override
    public void onSelectCountry(Country_Names country) {

    }

    @Override
    protected void onPause() {
        // Below Android 8.0 the portrait lock is requested again on pause; from 8.0 on only the
        // request in onCreate applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onPause();
    }
    private void download_upload() {

        try {
            // One test run against Setting.speedTestUrl; the listener receives download and upload
            // progress.
            InternetSpeedBuilder builder = new InternetSpeedBuilder(this);
            builder.setOnEventInternetSpeedListener(new InternetSpeedBuilder.OnEventInternetSpeedListener() {
                @Override
                public void onDownloadProgress(int i, ProgressionModel progressionModel) {
                    BigDecimal downloadSpeedDecimal = new BigDecimal(progressionModel.getDownloadSpeed() + "");
                    // Integer division by 1,000,000 drops the fraction, so a reading of 25,400,000
                    // gives 25, which getPositionByRate turns into 135.
                    float fileDownloadSpeed = (downloadSpeedDecimal.longValue() / 1000000L);
                    final double downloadSpeed = progressionModel.getDownloadSpeed().doubleValue();

                    position = getPositionByRate(fileDownloadSpeed);
                    // Label updates go through runOnUiThread so they happen on the UI thread
                    // whatever thread calls the listener.
                    runOnUiThread(() -> {
                        if (isRunning) {
                            disconnected_download_speed.setText(formatFileSize(downloadSpeed));
                        } else {
                            disconnected_download_speed.setText("0 KB/S");
                        }
                    });
                    lastPosition = position;
                }

                @Override
                public void onUploadProgress(int i, ProgressionModel progressionModel) {

                    // Upload readings are only formatted for the label; they do not change
                    // position.
                    final double uploadSpeed = progressionModel.getUploadSpeed().doubleValue();
                    runOnUiThread(() -> {
                        if (isRunning) {
                            disconnected_upload_speed.setText(formatFileSize(uploadSpeed));
                        } else {
                            disconnected_upload_speed.setText("0 KB/S");
                        }
                    });
                    lastPosition = position;
                }

                @Override
                public void onTotalProgress(int i, ProgressionModel progressionModel) {

                }
            });

            builder.start(Setting.speedTestUrl, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Divides by 1024 up to four times and picks the largest unit whose value is above 1, with two
     * decimals; 2,500,000 gives about 2441.41 KB and 2.38 MB, so "2.38 mb/s". Values of 1024 or
     * less come back as the number alone with no unit.
     */
    public String formatFileSize(double size) {

        double kbyte = size / 1024;
        double mbyte = kbyte / 1024;
        double gbyte = mbyte / 1024;
        double tbyte = gbyte / 1024;
        try {
            DecimalFormat dec = new DecimalFormat("0.00");
            if (tbyte > 1) {
                hrSize = dec.format(tbyte).concat(" ");
            } else if (gbyte > 1) {
                hrSize = dec.format(gbyte);
            } else if (mbyte > 1) {
                hrSize = dec.format(mbyte).concat(" mb/s");
            } else if (kbyte > 1) {
                hrSize = dec.format(kbyte).concat(" kb/s");
            } else {
                hrSize = dec.format(size);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hrSize;
    }
    @Override
    protected void onResume() {


        super.onResume();
    }

    @Override
    protected void onRestart() {
        // Resets the bar to empty when the user returns to this screen, for example from the mail
        // or store app.
        ratingBar.setRating(0f);
        super.onRestart();
    }

    @Override
    public void onBackPressed() {


        // Marks the session as ended for the home fragment before leaving.
        fragment_home.isVpnConnected = false;
        finish();
        super.onBackPressed();
    }
    /**
     * Maps a rate to a position piecewise: up to 1 gives 30 × rate (0–30), up to 10 gives 30 + 6 ×
     * rate (36–90), up to 30 gives 90–150, up to 50 gives 150–180 and up to 100 gives 180–240; 25
     * gives 90 + 3 × 15 = 135. Any rate above 100 returns 0.
     */
    public int getPositionByRate(float rate) {
        if(rate<=1) {
            return (int) (30 * rate);
        }else if(rate<=10){
            return 30 + (int) (6*rate);
        }else if(rate<=30){
            return 90 + (int)(3*(rate-10));
        }else if(rate<=50){
            return 150 + (int)(1.5*(rate-30));
        }else if(rate<=100){
            return 180 + (int)(1.2*(rate-50));
        }else{
            return 0;
        }
    }


}
