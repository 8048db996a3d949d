package com.alritra.alonesdk.internal.log.local;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Local BI log: lines are appended to bilog.txt under the log dir; once that file reaches
 * MAX_SIZE, moveLog moves it aside as bilog_<millis>.txt and a new file is started.
 */
public class BiLog {

    static final String LOG_FILE = "bilog.txt";
    static final long MAX_SIZE = 64 * 1024;

    private File dir;

    private BiLog() {
    }

    public static BiLog get() {
        return CREATOR.INS;
    }

    public synchronized void init(String logDir) {
        dir = new File(logDir);
        dir.mkdirs();
    }

    /**
     * Appends the line when subscribed, then emits it.
     */
    public Observable<String> log(final String line) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                append(line);
                return line;
            }
        });
    }

    private synchronized void append(String line) throws IOException {
        if (dir == null) {
            throw new IllegalStateException("BiLog.init was not called");
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, LOG_FILE), true),
                StandardCharsets.UTF_8);
        try {
            writer.write(line);
        } finally {
            writer.close();
        }
    }

    public synchronized String moveLog(String line) {
        File current = new File(dir, LOG_FILE);
        if (current.length() >= MAX_SIZE) {
            current.renameTo(new File(dir, "bilog_" + System.currentTimeMillis() + ".txt"));
        }
        return line;
    }

    private static final class CREATOR {
        private static final BiLog INS = new BiLog();
    }
}
