package com.alritra.alonesdk.login;

import java.util.HashMap;

/**
 * A login identity: the login type (tyGuest, mobileSms, mobilePwd or a third-party type) and its
 * credentials. Sent to the account server as {"type":..,"params":{..}}.
 */
public class IdentityInfo {

    private String type;
    private HashMap<String, String> params;

    public IdentityInfo() {
    }

    public IdentityInfo(String type, HashMap<String, String> params) {
        this.type = type;
        this.params = params;
    }

    public String getType() {
        return type;
    }

    public HashMap<String, String> getParams() {
        return params;
    }
}
