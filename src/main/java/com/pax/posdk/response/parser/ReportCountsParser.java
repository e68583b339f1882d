/*
 * Segment 5 carries '='-joined credit, debit and EBT counts, segment 6 the matching amounts,
 * segment 7 the timestamp and segment 8 the batch number. All of them are stored on a
 * TransReportResponse.
 */
package com.pax.posdk.response.parser;

import android.text.TextUtils;

import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.response.TransReportResponse;
import com.pax.posdk.util2.TransUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportCountsParser implements ResponseParser<TransReportResponse> {

    private static final String COUNT_SEPARATOR = "=";

    @Override
    public void parse(TransReportResponse t, String responseString, Element extDataElem, Document extDataDoc) {
        String counts = TransUtil.getNthSegment(responseString,5, "\u001c", true);
        String amounts = TransUtil.getNthSegment(responseString,6, "\u001c", true);


        if (!TextUtils.isEmpty(counts)) {
            String[] countStrs = counts.split(COUNT_SEPARATOR);
            // Parts beyond three are ignored. With "4=1" the credit and debit counts are set, then
            // index 2 throws and is logged, leaving the EBT count as it was.
            try {
                t.setCreditCount(countStrs[0]);
                t.setDebitCount(countStrs[1]);
                t.setEBTCount(countStrs[2]);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                FileLogger.logException(e);
            }
        }


        if (!TextUtils.isEmpty(amounts)) {
            String[] amountStrs = amounts.split(COUNT_SEPARATOR);

            // Covers split returning an empty array, for example for "=".
            if (amountStrs.length > 0) {
                try {
                    t.setCreditAmount(amountStrs[0]);
                    t.setDebitAmount(amountStrs[1]);
                    t.setEBTAmount(amountStrs[2]);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    FileLogger.logException(e);
                }
            }
        }

        // Set even when count or amount parsing failed above.
        String timestamp = TransUtil.getNthSegment(responseString,7, "\u001c", true);
        String batchNum = TransUtil.getNthSegment(responseString,8, "\u001c", true);
        t.setTimestamp(timestamp);
        t.setBatchNum(batchNum);
    }
}
