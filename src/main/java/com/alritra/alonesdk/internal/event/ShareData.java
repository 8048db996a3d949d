package com.alritra.alonesdk.internal.event;

/**
 * What to share. type is the share target the game asks for (echoed in the result); shareUrl
 * needs url, sharePic needs imagePath, shareApplets needs appletId and appletPath.
 */
public class ShareData {

    public String type;
    public String title;
    public String description;
    public String url;
    public String imagePath;
    public String appletId;
    public String appletPath;

    public ShareData() {
    }
}
