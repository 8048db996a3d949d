package com.alritra.alonesdk.internal.data.info;

/**
 * A stored login to resume: the user id and its token.
 */
public class TokenInfo {

    public String userId;
    public String token;

    public TokenInfo() {
    }

    public TokenInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
