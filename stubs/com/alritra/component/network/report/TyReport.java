/*
 * Stand-in for the maker's component library BI reporter: wraps one event in the BI JSON envelope
 * with the ids of the current ReportConfig and POSTs it (text/plain, synchronously: callers run it
 * on their own thread) to ReportConfig.getUrl(). Without a config or BI server nothing is sent.
 */
package com.alritra.component.network.report;

import android.content.Context;
import android.util.Log;

import com.alritra.component.device.DeviceInfo;
import com.alritra.component.network.TyEasyHttp;
import com.alritra.component.network.utils.SDKLog;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TyReport {

    private static final String TAG = "TyReport";
    private static final MediaType TEXT = MediaType.get("text/plain");

    private static volatile ReportConfig reportConfig;

    private final Context context;

    private TyReport(Context context) {
        this.context = context;
    }

    public static TyReport newInstance(Context context) {
        return new TyReport(context);
    }

    public static void setReportConfig(ReportConfig config) {
        reportConfig = config;
    }

    public static ReportConfig getReportConfig() {
        return reportConfig;
    }

    public void reprot(String eventId, JSONObject params) {
        ReportConfig config = reportConfig;
        if (config == null || config.getUrl() == null) {
            SDKLog.i("TyReport no report config, event " + eventId + " not sent");
            return;
        }
        if (context != null) {
            DeviceInfo.init(context);
        }
        try {
            JSONObject envelope = new JSONObject();
            envelope.put("cloud_id", text(config.getCloudId()));
            envelope.put("rec_type", "1");
            envelope.put("event_time", System.currentTimeMillis());
            envelope.put("rec_id", "0");
            envelope.put("receive_time", "0");
            envelope.put("event_id", text(eventId));
            envelope.put("user_id", text(config.getUserId()));
            envelope.put("game_id", text(config.getGameId()));
            envelope.put("client_id", text(config.getClientId()));
            envelope.put("device_id", DeviceInfo.getInstance().getDeviceId());
            envelope.put("ip_putr", "#IP");
            envelope.put("event_params", params != null ? params : new JSONObject());
            String body = envelope.toString();
            if (config.isDebug()) {
                Log.i(TAG, "report " + config.getUrl() + " " + body);
            }
            Request request = new Request.Builder()
                    .url(config.getUrl())
                    .post(RequestBody.create(TEXT, body.getBytes(StandardCharsets.UTF_8)))
                    .build();
            try (Response response = TyEasyHttp.getDefault().getOkHttpClient().newCall(request).execute()) {
                SDKLog.i("TyReport event " + eventId + " answered " + response.code());
            }
        } catch (Exception e) {
            SDKLog.i("TyReport event " + eventId + " not sent: " + e);
        }
    }

    private static String text(String value) {
        return value != null ? value : "";
    }
}
