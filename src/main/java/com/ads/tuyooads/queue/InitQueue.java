package com.ads.tuyooads.queue;

import com.ads.tuyooads.channel.AlriTraChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Channels whose SDK init succeeded or failed. A channel is in at most one of the two lists: its
 * latest result wins.
 */
public class InitQueue {

    private static InitQueue instance;

    private List<AlriTraChannel> successQueue = new ArrayList<>();
    private List<AlriTraChannel> failedQueue = new ArrayList<>();

    private InitQueue() {
    }

    public static synchronized InitQueue getInstance() {
        if (instance == null) {
            instance = new InitQueue();
        }
        return instance;
    }

    public synchronized void addSuccess(AlriTraChannel channel) {
        failedQueue.remove(channel);
        if (!successQueue.contains(channel)) {
            successQueue.add(channel);
        }
    }

    public synchronized void addFailed(AlriTraChannel channel) {
        successQueue.remove(channel);
        if (!failedQueue.contains(channel)) {
            failedQueue.add(channel);
        }
    }

    /**
     * Appends the channels that initialized successfully to the given list.
     */
    public synchronized void getSuccessQueue(List<AlriTraChannel> out) {
        out.addAll(successQueue);
    }

    /**
     * Appends the channels that failed to initialize to the given list.
     */
    public synchronized void getFailedQueue(List<AlriTraChannel> out) {
        out.addAll(failedQueue);
    }
}
