/*
 * Each parsed entry is tagged "1", and the resulting list is shown through free_server_adapter
 * with a best-server record. onCreateView parses the constant. init_list then copies the cached
 * server list into Api_Response_Service, loads the cached best server and fills the RecyclerView,
 * and show_Server_list_Free rebuilds the adapter with a new Country_Flag_Picker. The broadcast
 * path uses the best server sent in the intent, and it dismisses the sync dialog and spinner that
 * Change_Server exposes statically.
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
 * Lists servers parsed from ConstantsAamirOne.FREE_SERVERS and rebuilds the list on each local
 * "free_servers" broadcast received while resumed.
 */
public class fragment_server extends Fragment implements Country_Picker_Listener_Interface {

    /**
     * Holds the host only when it is a FragmentActivity; the receiver skips all view work while it
     * is null.
     */
    public FragmentActivity free_servers_activity;
    public RecyclerView change_server_Recyclerview;
    ArrayList<Server> serverList;
    View view;
    SharedPreferences sharedPreferences;
    /**
     * Never null after init_list: either an empty api_response_pojo or the cached best server.
     */
    api_response_pojo bestServer;
    free_server_adapter free_server_adapter;
    public Country_Flag_Picker countryFlagPickerScreen;
    Country_Names country;
    String bestServerCity;
    Typeface Typeface1, Typeface2;
    /**
     * Read from "payment_status" in onResume with false as default, and only when the "DATA"
     * preferences were opened.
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
     * Registration lasts from onResume to onPause, so intents sent in between are the only ones
     * delivered. The adapter uses the intent's record; the bestServer field keeps its value.
     */
    private final BroadcastReceiver refreshServerBroadcastListener_free_Server = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Besides the filter's own match, this accepts any letter case and guards against a
            // null action.
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("free_servers")) {
                if (getActivity() != null) {
                    // Intents without extras make getExtras() return null; an absent "bestServer"
                    // key gives null, which the adapter then receives.
                    api_response_pojo data = (api_response_pojo) intent.getExtras().get("bestServer");

                    countryFlagPickerScreen = new Country_Flag_Picker.Builder().with(getActivity()).listener(fragment_server.this).build();
                    free_server_adapter = new free_server_adapter(getActivity(), serverList, countryFlagPickerScreen, data);

                    // The adapter is created regardless, but it is only attached while the
                    // fragment is added and hosted by a FragmentActivity.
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
                        // Both static members are touched only while the dialog is showing.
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
        // Recreated on every view creation, so entries from an earlier view do not accumulate.
        serverList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(ConstantsAamirOne.FREE_SERVERS)) {
                JSONArray jsonArray = new JSONArray(ConstantsAamirOne.FREE_SERVERS);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    // A missing key in any element throws JSONException and stops parsing, keeping
                    // the earlier entries; the last argument, "1", marks every server from this
                    // list.
                    serverList.add(new Server(object.getString("serverName"), object.getString("flag_url"), object.getString("ovpnConfiguration"), object.getString("vpnUserName"), object.getString("vpnPassword"), "1"));
                }
            }
        } catch (JSONException e) {
            // Errors are only printed; an unparsable constant leaves the list empty or partly
            // filled.
            e.printStackTrace();
        }

        // to initialize list
        init_list();

        //show list of free servers

        show_Server_list_Free();
        // Runs after init_list, so its adapter replaces the one init_list attached.
        return view;
    }

    /**
     * Uses change_server_Recyclerview, so it must run after the view is inflated and the
     * RecyclerView is found.
     */
    private void init_list() {
        if (shared_prefrence.getAllServers() != null) {
            if (!shared_prefrence.getAllServers().isEmpty()) {
                // Only a non-empty cache overwrites the service's static list; otherwise that list
                // stays as it was and its size is logged.
                Api_Response_Service.response_model_from_api = shared_prefrence.getAllServers();
            } else if (Api_Response_Service.response_model_from_api != null && !Api_Response_Service.response_model_from_api.isEmpty()) {
                Log.d("Response_model", "" + Api_Response_Service.response_model_from_api.size());
            }
        } else if (Api_Response_Service.response_model_from_api != null && !Api_Response_Service.response_model_from_api.isEmpty()) {
            Log.d("Response_model_2", "" + Api_Response_Service.response_model_from_api.size());
        }

        // Default empty record, replaced below only when a cached best server exists.
        bestServer = new api_response_pojo();
        try {
            if (getActivity() != null) {

                if (shared_prefrence.getBestServer_after_calculation() != null) {

                    bestServer = shared_prefrence.getBestServer_after_calculation();
                    bestServerCity = bestServer.getCity();
                    // A null city skips font loading but keeps the record as the best server.
                    if (bestServerCity != null) {
                        Log.d(this.getClass().getSimpleName()+":Lowest", bestServerCity);
                        Log.d(this.getClass().getSimpleName()+":BestServerIP", bestServer.getCity());
                        Typeface1 = Typeface.createFromAsset(getActivity().getAssets(), "ptsanswebbold.ttf");
                        Typeface2 = Typeface.createFromAsset(getActivity().getAssets(), "ptsanswebregular.ttf");

                    }
                }

            }
        } catch (NullPointerException er) {
            // A NullPointerException here shows its message in a short toast and view creation
            // goes on.
            Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // If connected, the adapter is built right away; on first creation countryFlagPickerScreen
        // is still null here, since it is assigned only in show_Server_list_Free and the receiver.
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
            // In this case the fill runs twice, once here and once more from onCreateView.
            show_Server_list_Free();
        }


    }


    /**
     * Does nothing when the fragment has no activity; otherwise rebuilds the picker and adapter
     * from the current bestServer.
     */
    private void show_Server_list_Free() {
        if (getActivity() != null) {
            countryFlagPickerScreen = new Country_Flag_Picker.Builder().with(getActivity()).listener(this).build();

            country = countryFlagPickerScreen.getCountryByName("");

            // init_list always leaves bestServer non-null, so after it this check passes.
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

            // Each resume registers again after the previous onPause removed the registration.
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
            // After onPause has run, the receiver is no longer registered, and this call has
            // nothing to remove.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshServerBroadcastListener_free_Server);
        }
    }
}
