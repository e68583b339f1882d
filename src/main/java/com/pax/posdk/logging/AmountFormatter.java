/*
 * Converts message text: cents to a decimal amount string, amount text to a long, a version's
 * leading digits to an int, and counts delimiter matches; every method is static and keeps no
 * state.
 */
package com.pax.posdk.logging;

import java.util.Locale;

/**
 * String helpers for amounts, versions and segmented fields of the payment app's messages.
 */
public class AmountFormatter {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * A whole number of cents as the amount text the payment app is sent: "1234" gives "12.34",
     * "5" gives "0.05".
     */
    public static String format(String cents) {
        long value = Long.parseLong(cents);
        // Locale.US keeps the digits ASCII on any device locale, and %02d pads the remainder, so 5
        // cents gives 0 and "05".
        return String.format(Locale.US, "%d.%02d", value / 100, value % 100);
    }

    /**
     * A response amount in cents; "" gives 0.
     */
    public static long parseAmount(String amount) {
        return isEmpty(amount) ? 0 : Long.parseLong(amount);
    }

    /**
     * The leading whole number of a version: "3" and "3.01" give 3; null, "" or no digits give 0.
     */
    public static int parseVersion(String version) {
        int end = 0;
        // The loop stops at the first non-digit: "3.01" ends with end 1, "v3" ends with end 0, and
        // a null version never enters the loop.
        while (version != null && end < version.length() && Character.isDigit(version.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(version.substring(0, end));
    }

    /**
     * How many delimiter-ended segments the string holds: "a|b|" gives 2.
     */
    public static int countSegments(String str, String delim) {
        int count = 0;
        // Each search restarts just past the previous match, so matches never overlap; with no
        // match the count stays 0.
        for (int p = str.indexOf(delim); p >= 0; p = str.indexOf(delim, p + delim.length())) {
            count++;
        }
        return count;
    }
}
