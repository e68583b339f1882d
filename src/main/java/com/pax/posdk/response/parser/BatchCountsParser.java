/*
 * Splits '='-joined batch totals into five per-tender values and stores them on a
 * TransBatchResponse; BatchResponseParser calls both methods, each with its own response segment.
 */
package com.pax.posdk.response.parser;

import com.pax.posdk.response.TransBatchResponse;

public class BatchCountsParser {

    private static final String COUNT_SEPARATOR = "=";

    public static void parseCounts(TransBatchResponse t, String counts) {
        String[] countStrs = counts.split(COUNT_SEPARATOR);
        // Fewer than five parts leaves t unchanged. String.split drops trailing empty strings, so
        // "4=2==" gives three parts and nothing is set.
        if (countStrs.length < 5) {
            return;
        }

        t.setCreditCount(countStrs[0]);
        t.setDebitCount(countStrs[1]);
        t.setEBTCount(countStrs[2]);
        t.setGiftCount(countStrs[3]);
        t.setCashCount(countStrs[4]);
    }

    public static void parseAmounts(TransBatchResponse t, String amounts) {
        String[] amountStrs = amounts.split(COUNT_SEPARATOR);

        // Same five-part rule as parseCounts.
        if (amountStrs.length < 5) {
            return;
        }

        t.setCreditAmount(amountStrs[0]);
        t.setDebitAmount(amountStrs[1]);
        t.setEBTAmount(amountStrs[2]);
        t.setGiftAmount(amountStrs[3]);
        t.setCashAmount(amountStrs[4]);

    }
}
