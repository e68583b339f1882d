/*
 * Appends one 0x1C separator and the request's SAF indicator to the caller's builder, then reports
 * SUCCESS.
 */
package com.pax.posdk.request.format;

import com.pax.posdk.request.TransReportRequest;
import com.pax.posdk.request.TransactionRequest;

public class SafIndicatorFormatter implements ReportPacker {

    @Override
    public String pack(TransactionRequest obj, StringBuilder out) {
        // The cast means a request of any other type fails here with ClassCastException.
        return formatReport ((TransReportRequest) obj, out);
    }

    public String formatReport(TransReportRequest request, StringBuilder out) {
        out.append("\u001c").
                append(request.getSAFIndicator());
        return "SUCCESS";
    }

}
