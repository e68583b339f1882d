/*
 * ReportPacker that leaves the output builder untouched.
 */
package com.pax.posdk.request.format;

import com.pax.posdk.request.TransReportRequest;
import com.pax.posdk.request.TransactionRequest;

/**
 * 不填充报告数据，直接返回 SUCCESS。
 */
public class NoOpReportFormatter implements ReportPacker {

    @Override
    public String pack(TransactionRequest obj, StringBuilder out) {
        // The cast still runs, so a request that is not a TransReportRequest throws
        // ClassCastException before formatReport is reached.
        return formatReport((TransReportRequest) obj, out);
    }

    public String formatReport(TransReportRequest request, StringBuilder out) {
        return "SUCCESS";
    }

}
