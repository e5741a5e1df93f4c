/*
 * Reads and writes cached values in SplashScreen.sharedPrefeMain, storing objects as Gson JSON
 * strings and reading them back as api_response_pojo. Every write silently does nothing, and every
 * read returns null, while sharedPrefeMain is null, so it must be set up first. getString instead
 * reads the separate "ADSDATA" file through StrongSwanApplication's context. getAllServers prefers
 * the cached "My_Cache_List" JSON and otherwise falls back to the in-memory
 * Api_Response_Service.response_model_from_api list.
 */
package com.bralabex.vpnmaster.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralabex.vpnmaster.Activity.SplashScreen;
import com.bralabex.vpnmaster.Background_Service.Api_Response_Service;
import com.bralabex.vpnmaster.pojo.api_response_pojo;
import com.bralabex.vpnmaster.pojo.model_from_api_pojo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.strongswan.android.logic.StrongSwanApplication;

public class shared_prefrence {
    public static String bestServer_after_calculation = "metrix_vpn_" + "bestServer_after_calculation";
    /**
     * Holds the raw JSON from the most recent getPreference call and is overwritten on each call.
     */
    public static String json_value;


    public static void storeValueToPreference(String key, String value) {
        if (SplashScreen.sharedPrefeMain != null) {
            SharedPreferences.Editor editor = SplashScreen.sharedPrefeMain.edit();
            // Removing and then putting in one editor leaves only the new value once apply
            // commits.
            editor.remove(key);
            editor.putString(key, value);
            editor.apply();
        }
    }


    public static String getString(String key){
        // Returns "" rather than null when the key is absent.
        return StrongSwanApplication.getContext().getSharedPreferences("ADSDATA", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void storeValueToPreference(String key, Object value) {
        if (SplashScreen.sharedPrefeMain != null) {
            SharedPreferences.Editor editor = SplashScreen.sharedPrefeMain.edit();
            if (SplashScreen.sharedPrefeMain.contains(key)) {
                // The removal is applied first, then the same editor puts and applies the new
                // JSON; a null value is stored as the string "null".
                editor.remove(key).apply();
            }
            editor.putString(key, new Gson().toJson(value)).apply();
        }

    }

    /**
     * Always deserializes as api_response_pojo whatever the key, so it only suits keys written
     * from that type.
     */
    public static Object getPreference(String key) {
        Gson gson = new Gson();
        if (SplashScreen.sharedPrefeMain != null)
            json_value = SplashScreen.sharedPrefeMain.getString(key, null);
        else
            json_value = null;
        // A missing or empty value returns null without parsing.
        if( json_value == null || json_value.isEmpty())
            return null;
        try {
            return gson.fromJson(json_value, api_response_pojo.class);
        } catch (JsonSyntaxException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static api_response_pojo getBestServer_after_calculation() {
        api_response_pojo server = (api_response_pojo) getPreference(bestServer_after_calculation);
        // A stored object without server_ip counts as no best server.
        if (server != null && server.getServer_ip() != null) {
            return server;
        } else {
            return null;
        }
    }

    public static ArrayList<api_response_pojo> getAllServers() {
        try {
            Gson gson = new Gson();
            if (SplashScreen.sharedPrefeMain != null) {
                String json = SplashScreen.sharedPrefeMain.getString("My_Cache_List", null);
                if (json != null) {
                    // An empty cached string is handled like a missing one: the in-memory API list
                    // is used only if it is non-empty.
                    if (json.isEmpty()) {
                        if ( Api_Response_Service.response_model_from_api != null
                                &&  Api_Response_Service.response_model_from_api.size() != 0)
                            return  Api_Response_Service.response_model_from_api;
                        else
                            return null;
                    } else {
                        // For this to compile, model_from_api_pojo must be an ArrayList subtype; a
                        // parse error is caught below and gives null.
                        return gson.fromJson(json, model_from_api_pojo.class);
                    }
                } else {
                    if ( Api_Response_Service.response_model_from_api != null
                            &&  Api_Response_Service.response_model_from_api.size() != 0)
                        return  Api_Response_Service.response_model_from_api;
                    else
                        return null;
                }

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Reached when sharedPrefeMain is null or any exception was thrown.
        return null;
    }

}
