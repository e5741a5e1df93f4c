package com.bralabex.vpnmaster.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher: opens the app-wide preferences that shared_prefrence reads, then hands on to
 * MainActivity.
 */
public class SplashScreen extends AppCompatActivity {

    public static SharedPreferences sharedPrefeMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPrefeMain = getSharedPreferences("DATA", MODE_PRIVATE);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
