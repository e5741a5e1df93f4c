package com.bralabex.vpnmaster.pojo;

import java.io.Serializable;

/**
 * A server as the API reports it; stored as Gson JSON and sent as an intent extra.
 */
public class api_response_pojo implements Serializable {

    private String server_ip;
    private String country;
    private String city;

    public String getServer_ip() {
        return server_ip;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }
}
