package com.alritra.alonesdk.log;

import com.alritra.alonesdk.internal.config.DeviceConfig;

import java.util.List;

/**
 * BI event logging: report sends a tab line, reportJson and reportJsonString send JSON, write
 * stores a line locally.
 */
public interface BiLogger {

    DeviceConfig getDeviceConfig();

    void report(String eid, String... args);

    void report(String eid, List<String> args);

    void write(String eid, String... args);

    void write(String eid, List<String> args);

    void reportJson(String eid, String... args);

    void reportJsonString(String eid, String jsonString);
}
