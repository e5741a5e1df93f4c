/*
 * Premium purchase screen whose only action is the buy button. PlayBilling.purchase is asked
 * synchronously. A true answer marks the user as paid both in memory (fragment_home.pay_done) and
 * in the "DATA" preferences under payment_status, then closes the screen. A false answer changes
 * nothing and shows a toast.
 */
package com.bralabex.vpnmaster.Activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bralabex.vpnmaster.R;
import com.bralabex.vpnmaster.billing.PlayBilling;
import com.bralabex.vpnmaster.fragment.fragment_home;

/**
 * Premium screen: the buy button asks billing, and only a paid answer unlocks the premium servers.
 */
public class Premium_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        findViewById(R.id.buy).setOnClickListener(v -> {
            if (PlayBilling.purchase(this)) {
                fragment_home.pay_done = true;
                // apply() writes to disk in the background; pay_done already covers the running
                // process before that write lands.
                getSharedPreferences("DATA", Context.MODE_PRIVATE).edit().putBoolean("payment_status", true).apply();
                finish();
            } else {
                Toast.makeText(this, R.string.purchase_not_completed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
