/*
 * Hosts the two server-list fragments on one screen: fragment_server goes into the free_servers
 * container and OneConnectFree into premium_servers. Each creation builds a country picker with
 * this activity as its listener and keeps it in a static field that other code can reach. The
 * fragments are added only on a fresh start, because after a restore the fragment manager brings
 * back the ones it already holds.
 */
package com.bralabex.vpnmaster.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bralabex.vpnmaster.R;
import com.bralabex.vpnmaster.fragment.OneConnectFree;
import com.bralabex.vpnmaster.fragment.fragment_server;
import com.mukesh.countrypicker.Country_Flag_Picker;
import com.mukesh.countrypicker.Country_Names;
import com.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;

/**
 * Shows the free servers (fragment_server) above the premium ones (OneConnectFree).
 */
public class Change_Server extends AppCompatActivity implements Country_Picker_Listener_Interface {

    /**
     * Rebuilt in every onCreate, so this static field always refers to the picker of the most
     * recently created instance.
     */
    public static Country_Flag_Picker countryFlagPickerScreen;
    public static Dialog dialog_sync;
    public static View progress_sync_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_server);
        countryFlagPickerScreen = new Country_Flag_Picker.Builder().with(this).listener(this).build();
        // Only on a fresh start: on recreation the FragmentManager restores both fragments itself,
        // and adding them again would put a second copy in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.free_servers, new fragment_server())
                    .add(R.id.premium_servers, new OneConnectFree()).commit();
        }
    }

    /**
     * Required by Country_Picker_Listener_Interface; a country chosen in the picker changes
     * nothing on this screen.
     */
    @Override
    public void onSelectCountry(Country_Names country) {

    }
}
