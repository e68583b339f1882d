/*
 * Card-type names kept as plain strings, plus EDC_STRINGS, which lists the six specific types and
 * leaves out ALL.
 */
package com.pax.posdk;

public class EDCType {
    public static final String CREDIT     = "CREDIT";
    public static final String DEBIT      = "DEBIT";
    public static final String EBT        = "EBT";
    public static final String CASH       = "CASH";
    public static final String GIFT       = "GIFT";
    public static final String LOYALTY    = "LOYALTY";
    public static final String ALL        = "ALL";

    public static final String[] EDC_STRINGS = new String[]{
            CREDIT, DEBIT, EBT, CASH, GIFT, LOYALTY
    };

    /**
     * Returns the EDC_STRINGS array itself, not a copy.
     */
    public static String[] getEdcStrings() {
        return EDC_STRINGS;
    }
}
