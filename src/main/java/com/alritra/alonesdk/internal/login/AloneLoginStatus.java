package com.alritra.alonesdk.internal.login;

import com.alritra.alonesdk.internal.data.info.LoginInfo;

/**
 * The account logged in now, set by a successful login and cleared by logout or exit.
 */
public class AloneLoginStatus {

    private volatile LoginInfo loginInfo;

    private AloneLoginStatus() {
    }

    public static AloneLoginStatus get() {
        return CREATOR.INS;
    }

    public void setLogin(LoginInfo info) {
        loginInfo = info;
    }

    public void clear() {
        loginInfo = null;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    /**
     * "" when nobody is logged in.
     */
    public String getUid() {
        LoginInfo info = loginInfo;
        return info == null || info.userId == null ? "" : info.userId;
    }

    public String getToken() {
        LoginInfo info = loginInfo;
        return info == null || info.token == null ? "" : info.token;
    }

    private static final class CREATOR {
        private static final AloneLoginStatus INS = new AloneLoginStatus();
    }
}
