package com.alritra.alonesdk.internal.data.info;

import java.util.List;
import java.util.Map;

/**
 * The account a login returns, filled by Gson from the account server's data.
 */
public class LoginInfo {

    public String userId;
    public String token;
    public String userName;
    public String avatar;
    public String mobile;
    public String userType;
    public String snsId;
    public String snsName;
    public String snsPic;
    public String snsSex;
    public int isCreate;
    public String appId;
    public String authorCode;
    public int heartBeat;
    public int connectTimeOut;
    public int changePwdCount;
    public String userEmail;
    public int log_report;
    public int exception_report;
    public String userPwd;
    /**
     * Every account known on this device: maps of userId, userName and userType.
     */
    public List<Map<String, String>> userList;

    public LoginInfo() {
    }
}
