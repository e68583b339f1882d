package com.pax.posdk.request.format;

import com.pax.posdk.logging.AmountFormatter;
import com.pax.posdk.request.TransBatchRequest;
import com.pax.posdk.util2.TransUtil;

public class BatchPacker {
    public static String packBatch(TransBatchRequest req, StringBuilder out) {
        StringBuilder body = new StringBuilder();
        String headerStatus = packHeader(req, body);
        if (!"SUCCESS".equals(headerStatus)) {
            return headerStatus;
        }
        body.append('\u0003');

        char lrc = TransUtil.computeLrc(body.toString());
        out.append('\u0002' + body.toString() + lrc);

        return "SUCCESS";
    }

    /**
     * Builds the MM_ID=...\x1FMM_NAME=... pair list from any MM_ID / MM_Name tags
     * present in the batch's ExtData block.
     */
    private static String buildMerchantExt(TransBatchRequest req) {
        String joined = "";
        String mmId = TransUtil.extractXmlValue(req.getExtData(), "MM_ID");
        if (!mmId.isEmpty()) {
            joined += "MM_ID=" + mmId;
            joined += '\u001f';
        }
        String mmName = TransUtil.extractXmlValue(req.getExtData(), "MM_Name");
        if (!mmName.isEmpty()) {
            joined += "MM_NAME=" + mmName;
            joined += '\u001f';
        }
        if (!"".equals(joined)) {
            joined = joined.substring(0, joined.length() - 1);
        }
        return joined;
    }

    private static String packHeader(TransBatchRequest req, StringBuilder out) {
        if (AmountFormatter.isEmpty(req.getTransType())) {
            return "REQUEST_NOT_SET";
        }
        String transCode = TransUtil.getTransTypeCode(req.getTransType());
        if (AmountFormatter.isEmpty(transCode)) {
            return "TENDER_TYPE_ERROR";
        }

        String header = transCode;
        header += '\u001C';
        header += "1.38";
        header += packBody(transCode, req);

        out.append(header);
        return "SUCCESS";
    }

    private static String packBody(String transCode, TransBatchRequest req) {
        String body = "";
        if (transCode.compareTo("B00") == 0) {
            body += '\u001C';
            body += "";
            body += '\u001C';
            body += buildMerchantExt(req);
        } else if (transCode.compareTo("B02") == 0) {
            body += '\u001C';
            body += "";
        } else if (transCode.compareTo("B04") == 0) {
            body += '\u001C';
            body += "";
        } else if (transCode.compareTo("B06") == 0) {
            body += '\u001C';
            body += "";
        } else if (transCode.compareTo("B08") == 0) {
            body += '\u001C';
            body += req.getSAFIndicator();
            body += "";
        } else if (transCode.compareTo("B10") == 0) {
            body += '\u001C';
            body += req.getSAFIndicator();
            body += "";
        }
        return body;
    }
}
