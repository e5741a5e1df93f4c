package com.bralabex.vpnmaster.SharedPref;

public class Setting {

    public static String email = "support@example.com";
    // The file the speed tests download and upload.
    public static String speedTestUrl = "https://i.ytimg.com/vi/1HtTfwdgAY8/hqdefault.jpg";
}
