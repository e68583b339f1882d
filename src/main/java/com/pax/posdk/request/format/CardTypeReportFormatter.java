/*
 * Appends the card-type report fields to the caller's builder and always returns SUCCESS. pack
 * narrows the request to TransReportRequest; formatReport writes 0x1C, the TransUtil.cardTypeIds
 * entry for the EDC type, 0x1C, then the card type.
 */
package com.pax.posdk.request.format;

import com.pax.posdk.request.TransReportRequest;
import com.pax.posdk.request.TransactionRequest;
import com.pax.posdk.util2.TransUtil;

public class CardTypeReportFormatter implements ReportPacker {


    @Override
    public String pack(TransactionRequest obj, StringBuilder out) {
        return formatReport ((TransReportRequest) obj, out);
    }

    public String formatReport(TransReportRequest request, StringBuilder out) {
        out.append("\u001c").
                append(TransUtil.cardTypeIds.get(request.getEdcType())).
                append("\u001c").
                append(request.getCardType());
        return "SUCCESS";
    }

}
