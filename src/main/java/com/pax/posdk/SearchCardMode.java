package com.pax.posdk;

/**
 * Values run from 1 to 4 and then jump to 8; nothing is defined for 5 to 7.
 */
public class SearchCardMode {
    /**
     * Swipe card: 1
     */
    public static final byte SWIPE    = 1;

    /**
     * Insert card: 2
     */
    public static final byte INSERT   = 2;

    /**
     * Scan card: 3
     */
    public static final byte QR       = 3;

    /**
     * Tap card: 4
     */
    public static final byte TAP      = 4;

    /**
     * Key in card No: 8
     */
    public static final byte KEYIN  = 8;
}
