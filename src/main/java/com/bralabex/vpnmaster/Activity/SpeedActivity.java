/*
 * Runs a speed test against Setting.speedTestUrl as soon as the screen is created and shows live
 * download and upload speeds. Progress callbacks from InternetSpeedBuilder pass each speed through
 * Disconnect_Actvity.formatFileSize and post the text to the main thread. Total progress is
 * ignored. The URL is read when onCreate runs, so changing it affects only screens created
 * afterwards.
 */
package com.bralabex.vpnmaster.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bralabex.vpnmaster.R;
import com.bralabex.vpnmaster.SharedPref.Setting;
import com.example.internet_speed_testing.InternetSpeedBuilder;
import com.example.internet_speed_testing.ProgressionModel;

/**
 * Runs the speed test and shows download and upload speeds, formatted as Disconnect_Actvity does.
 */
public class SpeedActivity extends AppCompatActivity {

    /**
     * Created with new and never launched; only its formatFileSize is used. For example, 512
     * formats as "512.00" and 1536 as "1.50 kb/s".
     */
    private final Disconnect_Actvity format = new Disconnect_Actvity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed);
        TextView download = findViewById(R.id.speed_download);
        TextView upload = findViewById(R.id.speed_upload);
        InternetSpeedBuilder builder = new InternetSpeedBuilder(this);
        builder.setOnEventInternetSpeedListener(new InternetSpeedBuilder.OnEventInternetSpeedListener() {
            @Override
            public void onDownloadProgress(int i, ProgressionModel progressionModel) {
                // The callback thread only formats the text; runOnUiThread moves setText to the
                // main thread, the only thread allowed to change views.
                String speed = format.formatFileSize(progressionModel.getDownloadSpeed().doubleValue());
                runOnUiThread(() -> download.setText(speed));
            }

            @Override
            public void onUploadProgress(int i, ProgressionModel progressionModel) {
                String speed = format.formatFileSize(progressionModel.getUploadSpeed().doubleValue());
                runOnUiThread(() -> upload.setText(speed));
            }

            @Override
            public void onTotalProgress(int i, ProgressionModel progressionModel) {

            }
        });
        // Starts measuring against the URL as it is at this moment; ScreensTest points it at a
        // local server beforehand.
        builder.start(Setting.speedTestUrl, 1);
    }
}
