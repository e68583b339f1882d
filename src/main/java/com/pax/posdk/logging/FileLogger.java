/*
 * Mirrors log calls to logcat through LogWrapper. When PaxLogSetting enables it, each call also
 * queues a formatted line for a per-day file, written by one background thread. The caller's file,
 * line and method are read on the calling thread before the write is queued. config must set
 * logPath first; until then, each queued line is dropped with a logcat error. After each write,
 * log files beyond PaxLogSetting's maximum count are pruned, oldest first, one per write.
 * maskJsonFields hides chosen fields of a JSON object before it is logged.
 */
package com.pax.posdk.logging;

import android.content.Context;
import android.util.Log;

import com.pax.posdk.util.PaxLogSetting;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FileLogger {

    private static String TAG = "FileLogger";

    /**
     * Stays null until config runs; writeToFile drops lines while it is null.
     */
    private static String logPath = null;
    private static String logPrefix = "";

    /**
     * Public, so CrashLogger names its files by the same day pattern.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.US);
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("MM-dd-HH-mm-ss.SSS", Locale.US);

    /**
     * A single thread keeps lines in the order they were logged and moves file work off the
     * caller's thread.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();


    public static void config(Context context, String path, String prefix) {
        logPath = path;
        logPrefix = prefix;
    }

    public static void verbose(String tag, String msg) {
        LogWrapper.verbose(tag, msg);
        log("V", tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogWrapper.debug(tag, msg);
        log("D", tag, msg);
    }

    public static void info(String tag, String msg) {
        LogWrapper.info(tag, msg);
        log("I", tag, msg);
    }

    public static void error(String tag, String msg) {
        LogWrapper.error(tag, msg);
        log("E", tag, msg);
    }

    /**
     * Example: {"a":{"pan":"123","x":1}} with object "a" and fields [pan] gives
     * {"a":{"pan":"***","x":1}}; absent fields are skipped. Input that isn't JSON, or that lacks
     * "a" as an object, returns "".
     */
    public static String maskJsonFields(String jsonStr, String objectName, List<String> fields) {
        String retJsonStr = "";
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONObject obj = jsonObj.getJSONObject(objectName);
            for (String field : fields) {
                if (obj.has(field)) {
                    obj.put(field, "***");
                }
            }
            jsonObj.put(objectName, obj);
            retJsonStr = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retJsonStr;
    }

    public static void logException(Throwable throwable) {
        String trace = Log.getStackTraceString(throwable);
        log("E", "Exception:", trace);
    }

    private static void log(final String level, final String tag, final String msg) {

        // Checked at call time, so lines already queued are still written even if logging is
        // disabled afterwards.
        if (!PaxLogSetting.getInstance().isEnable())
            return;
        // Frame 0 is this method, so frame 2 is whoever called the public wrapper. log must stay
        // exactly one call below each entry point, or the recorded location shifts.
        StackTraceElement element = new Throwable().getStackTrace()[2]; //NOTE: [1] refers caller of current method
        final String fileName = element.getFileName();
        final int lineNumber = element.getLineNumber();
        final String methodName = element.getMethodName();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                writeToFile(level, tag, msg, fileName, lineNumber, methodName);
            }
        });
    }

    private static void writeToFile(String level, String tag, String msg, String fileName, int lineNumber, String methodName) {

        if (null == logPath) {
            Log.e(TAG, "logPath == null \uff0c未初始化LogToFile");
            return;
        }
        String fileNameTimeStamp = logPrefix + DATE_FORMAT.format(new Date()) + ".log";
        String logTimeStamp = TIME_FORMAT.format(new Date());
        String logString = logTimeStamp + " " + level + " " + fileName + "[" + lineNumber + "](" + methodName + ") " + tag + " " + msg + "\n";

        File dir = new File(logPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fullPath = logPath + File.separator + fileNameTimeStamp;
        File file = new File(fullPath);
        // Past 20 MB (20,971,520 bytes) the line is dropped and only pruning runs, so that day's
        // file takes no more lines.
        if (file.length() > 20 * 1024 * 1024) {  // clean old logs if file size > 20MB
            cleanOldLogs(logPath);
            return;
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(fullPath, true)));

            writer.write(logString);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cleanOldLogs(logPath);
    }


    private static void cleanOldLogs(String path) {

        final File logDirectory = new File(path);

        // clean old log file
        File[] files = logDirectory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Matches PaxLogSetting's prefix, not the logPrefix set by config, so files under
                // another prefix are never counted or deleted.
                return file.getName().startsWith(
                        PaxLogSetting.getInstance().getFileNamePrefix())
                        && file.getName().endsWith(".log");
            }
        });

        int maxLogFileCnt = PaxLogSetting.getInstance().getMaxLogFileCnt();
        // Example: with a maximum of 5 and 7 matching files, only the oldest is deleted, leaving
        // 6; each later write removes one more.
        if (files != null && files.length > maxLogFileCnt)
        {
            List<File> fileList = Arrays.asList(files);
            Collections.sort(fileList, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    return compareByLastModified(o1, o2);
                }

                private int compareByLastModified(File lhs, File rhs) {
                    // Never returns 0, so files with equal times have no fixed order.
                    return lhs.lastModified() < rhs.lastModified() ? -1
                            : 1;
                }
            });
            if (files.length > maxLogFileCnt) {
                deleteRecursively(fileList.get(0));
            }
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; the first
     * child that fails stops the walk and returns false.
     */
    private static synchronized boolean deleteRecursively(File fileOrDirectory) {
        if (null == fileOrDirectory) {
            return true;
        }
        if (fileOrDirectory.isDirectory()) {
            final File[] children = fileOrDirectory.listFiles();
            if (null != children) {
                for (final File child : children) {
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
            }
        }

        if (!fileOrDirectory.exists()) {
            return true;
        } else {
            return fileOrDirectory.delete();
        }
    }
}
