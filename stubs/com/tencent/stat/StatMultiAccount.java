// Stand-in for Tencent MTA's StatMultiAccount: the account a report names.
package com.tencent.stat;

/**
 * Holds an account's type, name and times; toString gives the text StatService logs for it.
 */
public class StatMultiAccount {
    public enum AccountType {
        GUEST_MODE
    }

    private final AccountType type;
    private final String account;
    private long lastTimeSec;
    private long expireTimeSec;

    public StatMultiAccount(AccountType type, String account) {
        this.type = type;
        this.account = account;
    }

    public void setLastTimeSec(long lastTimeSec) {
        this.lastTimeSec = lastTimeSec;
    }

    public void setExpireTimeSec(long expireTimeSec) {
        this.expireTimeSec = expireTimeSec;
    }

    @Override
    public String toString() {
        return type + " " + account + " last=" + lastTimeSec + " expire=" + expireTimeSec;
    }
}
