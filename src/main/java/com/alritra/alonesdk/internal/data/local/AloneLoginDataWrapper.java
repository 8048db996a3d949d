package com.alritra.alonesdk.internal.data.local;

/**
 * One stored login: the user id, its token and the LoginInfo as JSON. EMPTY stands for "nothing
 * stored".
 */
public class AloneLoginDataWrapper {

    public static final AloneLoginDataWrapper EMPTY = new AloneLoginDataWrapper("", "", "");

    private String id;
    private String token;
    private String loginInfo;

    public AloneLoginDataWrapper(String id, String token, String loginInfo) {
        this.id = id;
        this.token = token;
        this.loginInfo = loginInfo;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getLoginInfo() {
        return loginInfo;
    }
}
