/*
 * Builds the premium server list from a JSON string constant, tags each entry "2", and shows it in
 * a RecyclerView through free_server_adapter together with a best-server record. onCreateView
 * parses the list. init_list then syncs the cached server list and best server and fills the view,
 * and show_Server_list_Free refills it with a new country picker. While the fragment is resumed, a
 * local "free_servers" broadcast rebuilds the adapter around the best server carried in the intent
 * and closes the sync dialog that Change_Server holds in static fields.
 */
package com.bralabex.vpnmaster.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralabex.vpnmaster.Activity.Change_Server;
import com.bralabex.vpnmaster.Background_Service.Api_Response_Service;
import com.bralabex.vpnmaster.ConstantsAamirOne;
import com.bralabex.vpnmaster.R;
import com.bralabex.vpnmaster.adapter.free_server_adapter;
import com.bralabex.vpnmaster.cache.shared_prefrence;
import com.bralabex.vpnmaster.connect_ikev.VpnProfileControlActivity;
import com.bralabex.vpnmaster.pojo.Server;
import com.bralabex.vpnmaster.pojo.api_response_pojo;
import com.mukesh.countrypicker.Country_Flag_Picker;
import com.mukesh.countrypicker.Country_Names;
import com.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Country-picker callbacks are accepted but ignored; implementing the listener lets the fragment
 * be passed to Country_Flag_Picker.Builder.
 */
public class OneConnectFree extends Fragment implements Country_Picker_Listener_Interface {

    /**
     * Set in onAttach only when the host is a FragmentActivity; while it is null, the receiver
     * never touches the view.
     */
    public FragmentActivity free_servers_activity;
    public RecyclerView change_server_Recyclerview;
    ArrayList<Server> serverList;
    View view;
    SharedPreferences sharedPreferences;
    /**
     * Best-server record given to each adapter built outside the receiver; after init_list it is
     * never null, holding either an empty api_response_pojo or the cached record.
     */
    api_response_pojo bestServer;
    free_server_adapter free_server_adapter;
    public Country_Flag_Picker countryFlagPickerScreen;
    Country_Names country;
    String bestServerCity;
    Typeface Typeface1, Typeface2;
    /**
     * Refreshed from the "payment_status" preference on each resume, false when the key is
     * missing; left unchanged if the preferences were never opened.
     */
    boolean is_paid_payment_for_best_server_check;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentActivity) {
            free_servers_activity = (FragmentActivity) context;
        }
    }

    /**
     * Active only between onResume and onPause, so broadcasts sent while paused are lost. It
     * builds the adapter from the intent's best server and leaves the bestServer field unchanged.
     */
    private final BroadcastReceiver refreshServerBroadcastListener_free_Server = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter already limits delivery to "free_servers"; this check also tolerates a
            // null action and ignores letter case.
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("free_servers")) {
                if (getActivity() != null) {
                    // The sender must attach extras, since getExtras() returns null without them;
                    // a missing "bestServer" key yields null, which passes the cast and reaches
                    // the adapter.
                    api_response_pojo data = (api_response_pojo) intent.getExtras().get("bestServer");

                    countryFlagPickerScreen = new Country_Flag_Picker.Builder().with(getActivity()).listener(OneConnectFree.this).build();
                    free_server_adapter = new free_server_adapter(getActivity(), serverList, countryFlagPickerScreen, data);

                    // The adapter above is built even when detached, but it is only attached, and
                    // the dialog closed, while the fragment is added to a FragmentActivity.
                    if (free_servers_activity != null && isAdded()) {
                        if (change_server_Recyclerview != null) {
                            change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                            ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);
                            change_server_Recyclerview.setNestedScrollingEnabled(false);
                            change_server_Recyclerview.setAdapter(free_server_adapter);
                        }
                        if (free_server_adapter != null) {
                            free_server_adapter.notifyDataSetChanged();
                        }
                        // The spinner is hidden only when the sync dialog was still showing.
                        if (Change_Server.dialog_sync != null && Change_Server.dialog_sync.isShowing()) {
                            Change_Server.dialog_sync.dismiss();
                            Change_Server.progress_sync_again.setVisibility(View.INVISIBLE);
                        }
                    }

                }

            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.servers_free, container, false);
        change_server_Recyclerview = view.findViewById(R.id.recyclerView);

        //set prefrences for free
        if (getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("DATA", Context.MODE_PRIVATE);
        }
        // A new list for each view creation, so recreating the view does not append duplicates.
        serverList = new ArrayList<>();
        try {
            // Parsing runs only when ConstantsAamirOne.PREMIUM_SERVERS is non-empty; otherwise the
            // list stays empty.
            if (!TextUtils.isEmpty(ConstantsAamirOne.PREMIUM_SERVERS)) {
                JSONArray jsonArray = new JSONArray(ConstantsAamirOne.PREMIUM_SERVERS);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    // Each element must be a JSON object with all five string keys; a missing key
                    // throws JSONException, which ends the loop and keeps the servers already
                    // added.
                    serverList.add(new Server(object.getString("serverName"), object.getString("flag_url"), object.getString("ovpnConfiguration"), object.getString("vpnUserName"), object.getString("vpnPassword"), "2"));
                }
            }
        } catch (JSONException e) {
            // Parse failures are only printed; the fragment continues with the servers parsed so
            // far, possibly none.
            e.printStackTrace();
        }

        // to initialize list
        init_list();

        //show list of free servers

        show_Server_list_Free();
        // This second fill replaces whatever init_list attached, so the shown adapter is the one
        // built with a fresh picker.
        return view;
    }

    /**
     * Needs change_server_Recyclerview already found, so it must run after inflation.
     */
    private void init_list() {
        if (shared_prefrence.getAllServers() != null) {
            if (!shared_prefrence.getAllServers().isEmpty()) {
                // A non-empty cache replaces the service's static list; an empty or null cache
                // leaves that list as it is and only logs its size.
                Api_Response_Service.response_model_from_api = shared_prefrence.getAllServers();
            } else if (Api_Response_Service.response_model_from_api != null && !Api_Response_Service.response_model_from_api.isEmpty()) {
                Log.d("Response_model", "" + Api_Response_Service.response_model_from_api.size());
            }
        } else if (Api_Response_Service.response_model_from_api != null && !Api_Response_Service.response_model_from_api.isEmpty()) {
            Log.d("Response_model_2", "" + Api_Response_Service.response_model_from_api.size());
        }

        // Starting from an empty record keeps bestServer non-null even when no best server is
        // cached.
        bestServer = new api_response_pojo();
        try {
            if (getActivity() != null) {

                if (shared_prefrence.getBestServer_after_calculation() != null) {

                    bestServer = shared_prefrence.getBestServer_after_calculation();
                    bestServerCity = bestServer.getCity();
                    // Fonts load only when the cached record has a city; a record with a null city
                    // is still used as the best server.
                    if (bestServerCity != null) {
                        Log.d(this.getClass().getSimpleName()+":Lowest", bestServerCity);
                        Log.d(this.getClass().getSimpleName()+":BestServerIP", bestServer.getCity());
                        Typeface1 = Typeface.createFromAsset(getActivity().getAssets(), "ptsanswebbold.ttf");
                        Typeface2 = Typeface.createFromAsset(getActivity().getAssets(), "ptsanswebregular.ttf");

                    }
                }

            }
        } catch (NullPointerException er) {
            // A NullPointerException while loading the cached record or fonts becomes a short
            // toast instead of ending view creation.
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // On the first view creation countryFlagPickerScreen is still null here, because only
        // show_Server_list_Free and the receiver assign it.
        if (VpnProfileControlActivity.isConnected()) {
            free_server_adapter = new free_server_adapter(getActivity(), serverList, countryFlagPickerScreen, bestServer);
            change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
            ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);
            change_server_Recyclerview.setAdapter(free_server_adapter);
            if (free_server_adapter != null) {
                free_server_adapter.notifyDataSetChanged();
                change_server_Recyclerview.invalidate();

            }
        } else {
            // When disconnected, show_Server_list_Free runs here and again from onCreateView.
            show_Server_list_Free();
        }


    }


    private void show_Server_list_Free() {
        if (getActivity() != null) {
            countryFlagPickerScreen = new Country_Flag_Picker.Builder().with(getActivity()).listener(this).build();

            country = countryFlagPickerScreen.getCountryByName("");

            // Once init_list has run, bestServer is non-null, so this branch is taken.
            if (bestServer != null) {


                free_server_adapter = new free_server_adapter(getActivity(), serverList, countryFlagPickerScreen, bestServer);

                change_server_Recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
                ViewCompat.setNestedScrollingEnabled(change_server_Recyclerview, false);
                if (free_server_adapter != null) {
                    change_server_Recyclerview.setAdapter(free_server_adapter);
                    free_server_adapter.notifyDataSetChanged();
                    change_server_Recyclerview.invalidate();

                }
            }
        }
    }


    @Override
    public void onSelectCountry(Country_Names country) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ONresume_free", "free_servers");
        if (getActivity() != null) {
            if (sharedPreferences != null) {
                is_paid_payment_for_best_server_check = sharedPreferences.getBoolean("payment_status", false);
            }

            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshServerBroadcastListener_free_Server, new IntentFilter("free_servers"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshServerBroadcastListener_free_Server);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            // After onPause has unregistered the receiver, this call finds nothing to remove and
            // has no effect.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshServerBroadcastListener_free_Server);
        }
    }
}
