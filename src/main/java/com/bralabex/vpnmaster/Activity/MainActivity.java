/*
 * First screen after the splash. Before anything else it reads the server lists bundled in the
 * app's assets into ConstantsAamirOne as JSON array strings, then puts the home fragment in the
 * content area on a fresh start. Its static fields hold connection state that other screens and
 * the tests read and write directly; AppRunner resets countryName and vpnStart before each test.
 * attachBaseContext reapplies the current default locale, so a recreate() after a language change
 * comes back in that language.
 */
package com.bralabex.vpnmaster.Activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bralabex.vpnmaster.ConstantsAamirOne;
import com.bralabex.vpnmaster.LocaleHelper;
import com.bralabex.vpnmaster.Utils;
import com.bralabex.vpnmaster.fragment.fragment_home;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Hosts the home screen and holds the connection state that the screens share.
 */
public class MainActivity extends AppCompatActivity {

    public static String countryName = "";
    public static boolean vpnStart = false;
    public static String config;
    public static String username;
    public static String password;

    // Screens rebuilt by recreate() take the language last set through LocaleHelper.
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.setLocale(base, Locale.getDefault().toLanguageTag()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, recreations included, so the lists are in ConstantsAamirOne
        // before the home fragment is built or restored below.
        load_servers();
        // Only on a fresh start; on a restore the FragmentManager re-creates the saved home
        // fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment_home.newInstance()).commit();
        }
    }

    //server lists shipped in assets/servers.json
    private void load_servers() {
        // try-with-resources closes the asset stream even when reading or parsing fails.
        try (InputStream in = getAssets().open("servers.json")) {
            // The whole file is decoded as UTF-8 and must be one JSON object holding both arrays.
            JSONObject servers = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            ConstantsAamirOne.FREE_SERVERS = servers.getJSONArray("FREE_SERVERS").toString();
            ConstantsAamirOne.PREMIUM_SERVERS = servers.getJSONArray("PREMIUM_SERVERS").toString();
        } catch (Exception e) {
            // A missing asset, malformed JSON or an absent key ends up here. Values stored before
            // the failure stay, so a missing PREMIUM_SERVERS key still leaves the new FREE_SERVERS
            // in place.
            Utils.getErrors(e);
        }
    }
}
