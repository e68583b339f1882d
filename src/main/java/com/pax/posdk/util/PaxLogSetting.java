/*
 * Holds process-wide logging settings in one lazily created instance and hands them to the crash
 * and file loggers. Callers run a static init, which stores each setting and then configures both
 * loggers; the getters read what the last init stored.
 */
package com.pax.posdk.util;

import android.content.Context;

import com.pax.posdk.logging.AmountFormatter;
import com.pax.posdk.logging.CrashLogger;
import com.pax.posdk.logging.FileLogger;

public class PaxLogSetting {
    private static PaxLogSetting instance;
    private boolean enabled = false;
    private boolean crashLogEnabled = false;
    private  String logPath;
    private  String filenamePrefix;
    private int maxLogFileCount;
    private boolean initialized;


    /**
     * Rejects a prefix that AmountFormatter.isEmpty flags, then delegates with the application
     * context and a default of 30 files.
     */
    public static void init(Context ctx, boolean enabled, boolean crashLogEnabled, String logPath, String fileNamePrefix) {
        if (AmountFormatter.isEmpty(fileNamePrefix)) {
            throw new IllegalArgumentException("log file name not valid");
        }

        init(ctx.getApplicationContext(), enabled, crashLogEnabled, logPath, fileNamePrefix, 30);
    }

    /**
     * This overload skips the name check and stores the context as given.
     */
    public static void init(Context ctx, boolean enabled, boolean crashLogEnabled, String logPath, String fileNamePrefix, int maxLogFileCount) {
        // Each write goes through getInstance, so the first init creates the instance and a later
        // init overwrites every value.
        PaxLogSetting.getInstance().initialized = true;
        PaxLogSetting.getInstance().enabled = enabled;
        PaxLogSetting.getInstance().crashLogEnabled = crashLogEnabled;
        PaxLogSetting.getInstance().logPath = logPath;
        PaxLogSetting.getInstance().filenamePrefix = fileNamePrefix;
        PaxLogSetting.getInstance().maxLogFileCount = maxLogFileCount;

        // Crash logging receives its own flag, the path and the prefix.
        CrashLogger.getInstance().init(ctx, crashLogEnabled, logPath, fileNamePrefix);

        FileLogger.config(ctx, logPath, fileNamePrefix);
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized PaxLogSetting getInstance() {
        if (instance == null)
            instance = new PaxLogSetting();
        return instance;
    }

    private PaxLogSetting() {

    }

    public boolean isEnable() {
        return enabled;
    }

    public boolean isEnableCrashLog() {
        return crashLogEnabled;
    }

    public String getPath() {
        return logPath;
    }
    /**
     * Returns the same prefix as getFileNamePrefix.
     */
    public String getFilename() {
        return filenamePrefix;
    }

    public String getFileNamePrefix() {
        return filenamePrefix;
    }


    public int getMaxLogFileCnt() {
        return maxLogFileCount;
    }

    /**
     * Stays false until an init overload runs.
     */
    public boolean isInit() {

        return initialized;
    }
}
