package com.ads.tuyooads.channel;

import java.util.HashSet;
import java.util.Set;

/**
 * Each constructor string is the channel key for the SDK registries, the managers' SDK maps and the
 * PlayCache; AdboxManager.providerMap is keyed by provider names instead. Case matters, so
 * "MyTarget" and "mytarget" are different keys.
 */
public enum AlriTraChannel {
    BAIDU("baidu"), GUANGDIANTONG("gdt"), CHUANSANJIA("pangolin"), FACEBOOK("fbads"), ADMOB("admob"),
    IRONSOURCE("ironsource"), OPPO("oppo"), VIVO("vivo"), HUAWEI("huawei"), APPLOVIN("applovin"), UNITY("unity"), VUNGLE("vungle"),
    UNION4399("union4399"), MYTARGET("MyTarget"),MINTEGRAL("Mintegral"),CHARTBOOST("Chartboost"),SIGMOB("SigMob"),INMOBI("InMobi");

    private String channel;

    AlriTraChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The result does not depend on the constant it is called on. A new set is built on every
     * call.
     */
    public Set<String> getAllChannels() {
        Set<String> all = new HashSet<>();
        for (AlriTraChannel item : AlriTraChannel.values()) {
            all.add(item.channel);
        }

        return all;
    }
}
