/*
 * Installs itself as the process-wide handler for uncaught exceptions. It appends a crash report
 * (time, app and device details, stack trace) to a per-day file, then passes the exception on to
 * the handler that was installed before it. Nothing is recorded until getInstance().init(...)
 * runs, since init is what installs the handler.
 */
package com.pax.posdk.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLogger implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by getInstance, which is not synchronized, so the first call should come from
     * one thread.
     */
    private static CrashLogger instance;

    private Context appContext;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private boolean enabled;
    private String logDirectory; // the directory where to put the log
    private String fileNamePrefix = "log_";

    private CrashLogger() {
    }

    public static CrashLogger getInstance() {
        if (instance == null) {
            instance = new CrashLogger();
        }
        return instance;
    }

    public void init(Context appContext, boolean enabled, String logDirectory, String fileNamePrefix) {

        this.appContext = appContext;
        this.enabled = enabled;
        this.logDirectory = logDirectory;
        this.fileNamePrefix = fileNamePrefix;

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping this keeps the object from storing itself as the earlier handler when init runs
        // twice, which would make uncaughtException call itself without end.
        if (this != handler)
            defaultHandler = handler;

        // override
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable; otherwise the exception is
        // passed on, even when logging is off or has failed.
        if (handleException(e) && defaultHandler != null && defaultHandler != this)
            defaultHandler.uncaughtException(t, e);
    }

    /**
     * Record the exception information to a local file
     */
    private boolean handleException(Throwable e) {
        if (e == null)
            return false;

        // When disabled or without a directory, nothing is written, but returning true still lets
        // the earlier handler run.
        if (!enabled || TextUtils.isEmpty(logDirectory))
            return true;

        try {
            writeLog(e);
            flush();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return true;

    }

    /**
     * Writes crash to a log file
     */
    @SuppressLint("SimpleDateFormat")
    private void writeLog(Throwable e) throws IOException {
        // Without mounted external storage, no report is written.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return;
        File dir = new File(logDirectory);
        if (!dir.exists())
            dir.mkdirs();

        // write the crash
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(new Date());

        // The name is the prefix, then FileLogger's eight-digit day, then ".log", so every crash
        // on one day appends to the same file.
        File file = new File(logDirectory + "/" + fileNamePrefix
                + FileLogger.DATE_FORMAT.format(new Date()) + ".log");
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            pw.println(date);
            writeDeviceInfo(pw);
            pw.println();
            // write out the exception
            e.printStackTrace(pw);
            pw.println();
            pw.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    private void writeDeviceInfo(PrintWriter pw) {
        PackageInfo pkgInfo;
        try {
            // If the package lookup fails, the OS and device lines are skipped too, because they
            // share this try.
            pkgInfo = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_ACTIVITIES);

            pw.print("App Version: ");
            pw.print(pkgInfo.versionName);
            pw.print('_');
            // noinspection deprecation
            pw.println(pkgInfo.versionCode);

            pw.print("OS Version: ");
            pw.print(Build.VERSION.RELEASE);
            pw.print("_");
            pw.println(Build.VERSION.SDK_INT);
            pw.print("Vendor: ");
            pw.println(Build.MANUFACTURER);
            pw.print("Model: ");
            pw.println(Build.MODEL);
            pw.print("CPU ABI: ");
            pw.println(Build.CPU_ABI);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void flush() {

    }
}
