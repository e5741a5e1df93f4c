/*
 * A named ArrayList of api_response_pojo, usable wherever a concrete list class is needed.
 */
package com.bralabex.vpnmaster.pojo;

import java.util.ArrayList;

public class model_from_api_pojo extends ArrayList<api_response_pojo> {
}
