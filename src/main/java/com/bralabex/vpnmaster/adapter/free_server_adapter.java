/*
 * Shows a list of Server entries as RecyclerView rows, each with the country name, a flag, and a
 * VIP badge plus latency label for servers whose type is "2". Tapping a row or its radio button
 * takes one of two paths. For a type "2" server while fragment_home.pay_done is false, it opens
 * Premium_Activity, but only when AdsConstants.appPurchasevisiblity is true. Otherwise it sets
 * MainActivity.countryName, sends the server's OVPN config and credentials in a local broadcast,
 * and finishes the hosting activity. Flags are decoded at reduced size through
 * decodeSampledBitmapFromResource, which gets its scale factor from calculateInSampleSize.
 */
package com.bralabex.vpnmaster.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralabex.vpnmaster.Activity.MainActivity;
import com.bralabex.vpnmaster.Activity.Premium_Activity;
import com.bralabex.vpnmaster.AdsManager.AdsConstants;
import com.bralabex.vpnmaster.R;
import com.bralabex.vpnmaster.fragment.fragment_home;
import com.bralabex.vpnmaster.pojo.Server;
import com.bralabex.vpnmaster.pojo.api_response_pojo;
import com.mukesh.countrypicker.Country_Flag_Picker;
import com.mukesh.countrypicker.Country_Names;

import java.util.ArrayList;

import ph.talrenor.squareflagselector.SquareFlagSelector;

public class free_server_adapter extends RecyclerView.Adapter<free_server_adapter_viehholder>{
    /**
     * Must be a non-null Activity: binding calls getResources() on it when a flag is found, and
     * both click handlers cast it to Activity to finish it.
     */
    private Context mContext;
    ArrayList<Server> mServerList;
    Country_Flag_Picker picker;
    Country_Names country;
    api_response_pojo bestServer;
    String country_name ;
    String my_server_ip, my_server_country,Tab_name;
    SharedPreferences sharedPreferences;
    String Connect_value_api;
    public free_server_adapter(Context mContext, ArrayList<Server> serverList, Country_Flag_Picker picker, api_response_pojo bestServer) {
        this.mContext = mContext;
        this.mServerList = serverList;
        this.picker = picker;
        this.bestServer = bestServer;
        // With a null context no preferences are read, so Connect_value_api and country_name stay
        // null.
        if (mContext != null){
            sharedPreferences = mContext.getSharedPreferences("DATA",
                    Context.MODE_PRIVATE);

            if (sharedPreferences != null){
                // Defaults: Connect_value_api becomes "" and country_name becomes null when the
                // keys are absent.
                Connect_value_api = sharedPreferences.getString("Connect_value_from_api","");
                country_name = sharedPreferences.getString("country",null);
            }
        }
    }

    @NonNull
    @Override
    public free_server_adapter_viehholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.parent_server,parent, false);
        return new free_server_adapter_viehholder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull free_server_adapter_viehholder holder, int position) {

        Server server = mServerList.get(position);

        // May return null for a name the picker doesn't know; the square flag set below then stays
        // in place.
        country = picker.getCountryByName(server.getCountry());

        holder.textView_parent.setText(server.getCountry());

        // Premium servers show the VIP badge and latency
        if (server.getServerType().equals("2")) {
            holder.vip.setVisibility(View.VISIBLE);
            holder.my_latency.setVisibility(View.VISIBLE);
        }else{
            // Both states are set explicitly so a rebound row never keeps the badge of the server
            // shown before.
            holder.vip.setVisibility(View.GONE);
            holder.my_latency.setVisibility(View.GONE);
        }

        // The key is the first two characters of the country name, or fewer for a shorter name,
        // e.g. "Germany" gives "Ge" and "A" gives "A"; Math.min keeps substring from throwing on
        // short names.
        int resourceId = new SquareFlagSelector()
                .getFlagDrawable(server.getCountry().substring(0, Math.min(server.getCountry().length(), 2)));
        holder.countryImage.setImageResource(resourceId);



        // When the picker knows the country, its flag replaces the square flag, decoded to roughly
        // 50x50 to save memory.
        if (country != null) {
            Bitmap decodedSampleBitmap = decodeSampledBitmapFromResource(mContext.getResources(), country.getFlag(), 50, 50);
            holder.countryImage.setImageBitmap(decodedSampleBitmap);
        }


        // If a type "2" server is tapped while unpaid and appPurchasevisiblity is false, the tap
        // does nothing.
        holder.radioBtn.setOnClickListener(v -> {
            if (server.getServerType().equals("2") && !fragment_home.pay_done){
                if (AdsConstants.appPurchasevisiblity) {
                    mContext.startActivity(new Intent(mContext,Premium_Activity.class));
                }
            } else {
                System.out.println("LOG:SERVER CLICKED (radioBtn)");
                // Listeners registered with LocalBroadcastManager for this action receive the
                // country, config, username and password; the protocol is always "auto".
                Intent in = new Intent("custom-messages_server_ovpn");
                in.putExtra("ValueId_ovpn", server.getCountry());
                in.putExtra("VPN_CONFIGURATION", server.getOvpn());
                in.putExtra("VPN_USERNAME", server.getOvpnUserName());
                in.putExtra("VPN_PASSWORD", server.getOvpnUserPassword());
                in.putExtra("protocol_value_vpn","auto");
                // Set before the broadcast is sent, so a receiver that reads the static field sees
                // the newly chosen country.
                MainActivity.countryName = server.getCountry();
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(in);
                ((Activity) mContext).finish();
            }
        });




        // Same logic as the radio button, except that here the activity is finished before the
        // broadcast is sent rather than after.
        holder.parent_items.setOnClickListener(view -> {
            if (server.getServerType().equals("2") && !fragment_home.pay_done) {
                if (AdsConstants.appPurchasevisiblity) {
                    mContext.startActivity(new Intent(mContext,Premium_Activity.class));
                }
            }else {
                ((Activity) mContext).finish();//finishing activity
                System.out.println("LOG:SERVER CLICKED (parent_items)");
                Intent in = new Intent("custom-messages_server_ovpn");
                in.putExtra("ValueId_ovpn", server.getCountry());
                in.putExtra("VPN_CONFIGURATION", server.getOvpn());
                in.putExtra("VPN_USERNAME", server.getOvpnUserName());
                in.putExtra("VPN_PASSWORD", server.getOvpnUserPassword());
                in.putExtra("protocol_value_vpn","auto");
                MainActivity.countryName = server.getCountry();
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(in);
            }

        });
    }


    /**
     * Returns false when there is no active network or it reports not connected.
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    /**
     * The id is the position, so ids change whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        // Each position gets its own view type, so a holder is only ever rebound to the same
        // position and views are not shared between rows.
        return i;
    }

    @Override
    public int getItemCount() {
        // mServerList must be non-null, or this throws.
        return mServerList.size();
    }


    /**
     * Marks a row as selected: checks its radio button, tints its background gray_mid, and colors
     * its texts and VIP icon with text_color.
     */
    public void highlightSelectedItem(free_server_adapter_viehholder holder) {
        int states[][] = {{android.R.attr.state_enabled}};
        int colors[] = {mContext.getResources().getColor(R.color.text_color)};
        ColorStateList myColorList = new ColorStateList(states, colors);
        Drawable wrappedDrawable = DrawableCompat.wrap(holder.radioBtn.getBackground());
        DrawableCompat.setTint(wrappedDrawable, mContext.getResources().getColor(R.color.gray_mid));
        holder.radioBtn.setBackground(wrappedDrawable);

        holder.radioBtn.setButtonTintList(myColorList);
        holder.radioBtn.setChecked(true);
        holder.textView_parent.setTextColor(myColorList);
        holder.textView_city.setTextColor(myColorList);
        holder.my_latency.setTextColor(myColorList);
        holder.usage_values.setTextColor(myColorList);
        holder.vip.setColorFilter(ContextCompat.getColor(mContext, R.color.text_color), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Picks a downscale factor from the bounds found by a first decode pass. Example: a 200x120
     * image with a 50x50 target gives heightRatio round(2.4)=2 and widthRatio round(4.0)=4, and
     * the smaller value, 2, is used, so both sides stay at or above the target (100x60).
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image that already fits in both dimensions keeps a factor of 1 and is never upscaled.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res,
                                                         int resId,
                                                         int reqWidth,
                                                         int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Must be reset, or the second decode would again return no bitmap.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeResource(res, resId, options);
    }

}
