package com.alritra.alonesdk.login;

/**
 * What an SMS code is asked for; its name is sent to the account server.
 */
public enum SmsCodeType {
    LOGIN,
    REGIST,
    RESET_PASSWORD
}
