/*
 * Holds the views of one parent_server row, looked up once when the holder is created so
 * free_server_adapter can bind data without repeated findViewById calls. The fields are
 * package-private or public so the adapter in the same package can set their text, visibility and
 * tint directly.
 */
package com.bralabex.vpnmaster.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralabex.vpnmaster.R;

class free_server_adapter_viehholder extends RecyclerView.ViewHolder{

    ImageView countryImage,vip;
    RadioButton radioBtn;
    LinearLayout  parent_items;
    public TextView textView_parent,textView_city,usage_values,cityName,my_latency;


    free_server_adapter_viehholder(@NonNull View itemView) {
        super(itemView);

        // Each id must exist in the row layout; a missing id leaves its field null and the
        // adapter's calls on it would throw.
        textView_parent = itemView.findViewById(R.id.countryName);
        textView_city = itemView.findViewById(R.id.cityName);
        usage_values = itemView.findViewById(R.id.usage);
        radioBtn = itemView.findViewById(R.id.radioBtn);
        parent_items = itemView.findViewById(R.id.parent_items);
        countryImage = itemView.findViewById(R.id.countryImage);

        my_latency = itemView.findViewById(R.id.latency);
        vip=itemView.findViewById(R.id.vip);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

}
