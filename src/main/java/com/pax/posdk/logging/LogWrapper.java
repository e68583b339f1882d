/*
 * Gates Android Log calls behind five static per-level flags. All five are false when the class
 * loads, so nothing is written until a flag is set directly or through setAllEnabled.
 */
package com.pax.posdk.logging;

import android.util.Log;

public class LogWrapper {
    public static boolean verboseEnabled = false;
    public static boolean debugEnabled = false;
    public static boolean infoEnabled = false;
    public static boolean warnEnabled = false;
    public static boolean errorEnabled = false;

    /**
     * Switches every level on or off at once; individual flags can still be changed afterwards.
     */
    public static void setAllEnabled(boolean enabled) {
        verboseEnabled = enabled;
        debugEnabled = enabled;
        infoEnabled = enabled;
        warnEnabled = enabled;
        errorEnabled = enabled;
    }

    public static void verbose(String tag, String message) {
        if (verboseEnabled) {
            Log.v(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (debugEnabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (infoEnabled) {
            Log.i(tag, message);
        }
    }

    /**
     * Takes a Throwable instead of a message string, so Log.w records only the tag and the
     * throwable's stack trace.
     */
    public static void warn(String tag, Throwable t) {
        if (warnEnabled) {
            Log.w(tag, t);
        }
    }

    public static void error(String tag, String message) {
        if (errorEnabled) {
            Log.e(tag, message);
        }
    }
}
