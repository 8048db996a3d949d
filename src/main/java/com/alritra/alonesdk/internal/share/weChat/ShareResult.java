package com.alritra.alonesdk.internal.share.weChat;

/**
 * Whether a share went through, and the share target it was for.
 */
public class ShareResult {

    public boolean status;
    public String type;

    public ShareResult(boolean status, String type) {
        this.status = status;
        this.type = type;
    }
}
