/*
 * Immutable value holding one server's country, flag address, OpenVPN configuration text,
 * credentials and type code. Every field is set once in the constructor, and the getters return
 * the stored values as given.
 */
package com.bralabex.vpnmaster.pojo;

/**
 * One entry of a server list; serverType "1" is free, "2" premium.
 */
public class Server {

    private final String country;
    private final String flagUrl;
    private final String ovpn;
    private final String ovpnUserName;
    private final String ovpnUserPassword;
    private final String serverType;

    /**
     * No argument is checked; nulls are stored and returned as they are.
     */
    public Server(String country, String flagUrl, String ovpn, String ovpnUserName, String ovpnUserPassword, String serverType) {
        this.country = country;
        this.flagUrl = flagUrl;
        this.ovpn = ovpn;
        this.ovpnUserName = ovpnUserName;
        this.ovpnUserPassword = ovpnUserPassword;
        this.serverType = serverType;
    }

    public String getCountry() {
        return country;
    }

    public String getOvpn() {
        return ovpn;
    }

    public String getOvpnUserName() {
        return ovpnUserName;
    }

    public String getOvpnUserPassword() {
        return ovpnUserPassword;
    }

    public String getServerType() {
        return serverType;
    }
}
