/*
 * Collects key-value pairs for one report event and sends them through TyReport on a new thread.
 * Builder starts a payload that already holds the adbox version. withBIString chains additions and
 * skips null or empty values. post sends the payload tagged with the event id as a decimal string.
 */
package com.ads.tuyooads.bi;

import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.alritra.component.network.report.TyReport;

import org.json.JSONObject;

public class ReportBIEvent {

    private JSONObject biParams;

    private ReportBIEvent() {
        try {
            biParams = new JSONObject();
            biParams.put(ADBoxEventKeyEnum.ADBOX_VERSION, "1.5.3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ReportBIEvent Builder() {
        return new ReportBIEvent();
    }

    public ReportBIEvent withBIString(String key, String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                biParams.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Uses AdboxManager's stored activity as the context, so init should have run first. Each call
     * starts its own thread, so post returns without waiting for the send.
     */
    public void post(int eventId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TyReport.newInstance(AdboxManager.getInstance().getActivity()).reprot(String.valueOf(eventId), biParams);
            }
        }).start();
    }
}
