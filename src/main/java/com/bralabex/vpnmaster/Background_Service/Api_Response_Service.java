package com.bralabex.vpnmaster.Background_Service;

import com.bralabex.vpnmaster.pojo.api_response_pojo;

import java.util.ArrayList;

/**
 * The server list and certificate last received from the API; null until one arrives.
 */
public class Api_Response_Service {

    public static ArrayList<api_response_pojo> response_model_from_api;
    public static String cert_Value;
}
