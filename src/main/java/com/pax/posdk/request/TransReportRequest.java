/*
 * Holds the filters for a report query, such as EDC type, card type, payment type, record and
 * reference numbers, and SAF indicator, and packs them through Packer.Util.packRequest. The trans
 * type selects a code, and only R00, R02, R08 and R10 have formatters. The formatter appends its
 * fields after the code and 1.38 header, and the result is then framed with STX, ETX and an LRC.
 */
package com.pax.posdk.request;

import com.pax.posdk.request.format.CardTypeReportFormatter;
import com.pax.posdk.request.format.NoOpReportFormatter;
import com.pax.posdk.request.format.PaymentReportFormatter;
import com.pax.posdk.request.format.Packer;
import com.pax.posdk.request.format.SafIndicatorFormatter;

import java.util.HashMap;
import java.util.Map;

public class TransReportRequest implements TransactionRequest {
    private String transType = "";
    /**
     * EDC type and payment type default to "ALL", and the SAF indicator defaults to "0", so an
     * unset request still carries those values.
     */
    private String edcType = "ALL";
    private int cardType = 0;
    private String paymentType = "ALL";
    private String recordNum = "";
    private String refNum = "";
    private String authCode = "";
    private String ecrRefNum = "";
    private String extData = "";
    private String safIndicator = "0";

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransType() {
        return this.transType;
    }

    public void setEdcType(String edcType) {
        this.edcType = edcType;
    }

    public String getEdcType() {
        return this.edcType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getCardType() {
        return this.cardType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentType() {
        return this.paymentType;
    }

    public String getRecordNum() {
        return this.recordNum;
    }

    public void setRecordNum(String recordNum) {
        this.recordNum = recordNum;
    }

    public String getRefNum() {
        return this.refNum;
    }

    public void setRefNum(String refNum) {
        this.refNum = refNum;
    }

    public String getAuthCode() {
        return this.authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getECRRefNum() {
        return this.ecrRefNum;
    }

    public void setECRRefNum(String ecrRefNum) {
        this.ecrRefNum = ecrRefNum;
    }

    public String getSAFIndicator() {
        return this.safIndicator;
    }

    public void setSAFIndicator(String SAFIndicator) {
        this.safIndicator = SAFIndicator;
    }

    public String getExtData() {
        return this.extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    @Override
    public String pack(StringBuilder out) {
        // The map is rebuilt on each call and keyed by the resolved command code rather than by
        // the caller's trans type. A type that resolves to any other code returns
        // TENDER_TYPE_ERROR and leaves out untouched.
        Map<String, Packer> formatters = new HashMap<String, Packer>() {
            {
                put("R00", new CardTypeReportFormatter());
                put("R02", new PaymentReportFormatter());
                put("R08", new NoOpReportFormatter());
                put("R10", new SafIndicatorFormatter());
            }
        };
        // An empty trans type returns REQUEST_NOT_SET before any lookup. Otherwise the status
        // comes from the selected formatter.
        return Packer.Util.packRequest(getTransType(), this, formatters, out);
    }
}
