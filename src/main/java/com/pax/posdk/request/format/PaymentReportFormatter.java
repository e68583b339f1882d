/*
 * Serializes a payment report request into the caller's builder: pack casts the generic request to
 * TransReportRequest, and formatReport appends eight fields, each preceded by a 0x1C separator,
 * returning SUCCESS in every case.
 */
package com.pax.posdk.request.format;

import com.pax.posdk.request.TransReportRequest;
import com.pax.posdk.request.TransactionRequest;
import com.pax.posdk.util2.TransUtil;

public class PaymentReportFormatter implements ReportPacker {

    @Override
    public String pack(TransactionRequest obj, StringBuilder out) {
        return formatReport((TransReportRequest) obj, out);
    }

    public String formatReport(TransReportRequest request, StringBuilder out) {

        // Field order is positional: EDC-type ID, payment-type ID, card type, record number,
        // reference number, auth code, ECR reference, then the merchant extras, so inserting or
        // reordering a field shifts every field after it.
        out.append("\u001c").
                append(TransUtil.cardTypeIds.get(request.getEdcType())).
                append("\u001c").
                append(TransUtil.transTypeIds.get(request.getPaymentType())).
                append("\u001c").
                append(request.getCardType()).
                append("\u001c").
                append(request.getRecordNum()).
                append("\u001c").
                append(request.getRefNum()).
                append("\u001c").
                append(request.getAuthCode()).
                append("\u001c").
                append(request.getECRRefNum()).
                append("\u001c").
                append(Packer.Util.joinParams(request.getExtData(), MerchantFieldMap.fieldMap));

        return "SUCCESS";
    }

}
