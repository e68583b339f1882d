package com.pax.posdk.response.parser;

import android.text.TextUtils;

import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.response.TransReportResponse;
import com.pax.posdk.util2.TransUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportCardCountsParser implements ResponseParser<TransReportResponse> {

    private static final String COUNT_SEPARATOR = "=";

    @Override
    public void parse(TransReportResponse t, String responseString, Element extDataElem, Document extDataDoc) {
        String counts = TransUtil.getNthSegment(responseString,5, "\u001c", true);
        String amounts = TransUtil.getNthSegment(responseString,6, "\u001c", true);


        // An empty counts segment leaves every count field untouched.
        if (!TextUtils.isEmpty(counts)) {
            String[] countStrs = counts.split(COUNT_SEPARATOR);
            // Setters run in order until an index is missing. "5=3=1" sets the Visa, MasterCard
            // and AMEX counts, then countStrs[3] throws, is logged, and the remaining five counts
            // stay as they were.
            try {
                t.setVisaCount(countStrs[0]);
                t.setMasterCardCount(countStrs[1]);
                t.setAMEXCount(countStrs[2]);
                t.setDinersCount(countStrs[3]);
                t.setDiscoverCount(countStrs[4]);
                t.setJCBCount(countStrs[5]);
                t.setEnRouteCount(countStrs[6]);
                t.setExtendedCount(countStrs[7]);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                FileLogger.logException(e);
            }
        }

        if (!TextUtils.isEmpty(amounts)) {
            String[] amountStrs = amounts.split(COUNT_SEPARATOR);

            // String.split removes trailing empty strings, so a segment such as "==" gives an
            // empty array and this check skips the block.
            if (amountStrs.length > 0) {
                try {
                    t.setVisaAmount(amountStrs[0]);
                    t.setMasterCardAmount(amountStrs[1]);
                    t.setAMEXAmount(amountStrs[2]);
                    t.setDinersAmount(amountStrs[3]);
                    t.setDiscoverAmount(amountStrs[4]);
                    t.setJCBAmount(amountStrs[5]);
                    t.setEnRouteAmount(amountStrs[6]);
                    t.setExtendedAmount(amountStrs[7]);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    FileLogger.logException(e);
                }
            }
        }

        // Reached even after a short count or amount list, because the exception is caught above.
        String timestamp = TransUtil.getNthSegment(responseString,7, "\u001c", true);
        String batchNum = TransUtil.getNthSegment(responseString,8, "\u001c", true);
        t.setTimestamp(timestamp);
        t.setBatchNum(batchNum);
    }
}
