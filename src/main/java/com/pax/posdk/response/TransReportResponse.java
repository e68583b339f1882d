package com.pax.posdk.response;

import com.pax.posdk.ResultConstant;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.util2.TransUtil;
import com.pax.posdk.response.parser.ReportCardCountsParser;
import com.pax.posdk.response.parser.ReportCountsParser;
import com.pax.posdk.response.parser.ReportEdcParser;
import com.pax.posdk.response.parser.ReportResponseParser;
import com.pax.posdk.response.parser.ResponseParser;
import com.pax.posdk.response.parser.ResponseUtil;

import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TransReportResponse implements TransactionResponse, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Unlike TransManageResponse, the result starts as "", so its getters return "" rather than
     * null before unpack.
     */
    private String resultCode = "";
	private String resultTxt = "";

	/**
	 * Report values are stored as the strings received; nothing in this class parses a count or
	 * amount, so adding creditAmount to debitAmount, for example, needs conversion by the caller.
	 */
	private String edcType = "";
	/**
	 * Credit, debit and EBT each have a count and an amount kept as separate strings, and nothing
	 * checks that a count matches its amount.
	 */
	private String creditCount = "";
	private String creditAmount = "";
	private String debitCount = "";
	private String debitAmount = "";
    private String ebtCount = "";
	private String ebtAmount = "";
	/**
	 * transTotal is stored on its own and is never recomputed from the credit, debit and EBT
	 * pairs.
	 */
	private String transTotal = "";
	/**
	 * totalRecord and recordNumber are two separate strings with no check that the record number
	 * lies within the total.
	 */
	private String totalRecord = "";
	private String recordNumber = "";
	private String paymentType = "";
	/**
	 * origPaymentType is independent of paymentType; setting one never changes the other.
	 */
	private String origPaymentType = "";
	private String hostTraceNum = "";
	private String batchNum = "";
	private String authCode = "";
	private String hostCode = "";
	private String hostResponse = "";
	private String hostResponseMessage = "";
	private String approvedAmount = "";
	private String remainingBalance = "";
	private String extraBalance = "";
	private String bogusAccountNum = "";
	private String cardType = "";
	private String cvResponse = "";
	/**
	 * refNum and ecrRefNum are distinct fields with their own accessors, getRefNum and
	 * getECRRefNum.
	 */
	private String refNum = "";
	private String ecrRefNum = "";
	private String clerkID = "";
	private String timestamp = "";
    /**
     * Per-brand amounts come first and per-brand counts follow; each brand has one amount and one
     * count with accessors named after it, such as getAMEXAmount and getJCBCount.
     */
    private String visaAmount = "";
    private String masterCardAmount = "";
    private String amexAmount = "";
    private String dinersAmount = "";
    private String discoverAmount = "";
    private String jcbAmount = "";
    private String enRouteAmount = "";
    private String extendedAmount = "";
    private String visaCount = "";
    private String masterCardCount = "";
    private String amexCount = "";
    private String dinersCount = "";
    private String discoverCount = "";
    private String jcbCount = "";
    private String enRouteCount = "";
    private String extendedCount = "";
    private String visaFleetCount = "";
    private String visaFleetAmount = "";
    private String masterCardFleetAmount = "";
    private String masterCardFleetCount = "";
    private String fleetOneAmount = "";
    private String fleetOneCount = "";
    private String fleetwideAmount = "";
    private String fleetwideCount = "";
    private String fuelmanCount = "";
    private String fuelmanAmount = "";
    private String gascardAmount = "";
    private String gascardCount = "";
    private String voyagerAmount = "";
    private String voyagerCount = "";
    private String wrightExpressAmount = "";
    private String wrightExpressCount = "";
    /**
     * invNum is the only report field without an initializer, so getInvNum returns null until
     * setInvNum is called.
     */
    private String invNum;

	public TransReportResponse() {
	}

    @Override
	public void setResultCode(String rc) {
		resultCode = rc;
	}

    @Override
	public void setResultTxt(String rt) {
		resultTxt = rt;
	}

	public String getResultCode() {
		return this.resultCode;
	}

	public String getResultTxt() {
		return this.resultTxt;
	}

	public String getEdcType() {
        return edcType;
    }

    public void setEdcType(String v) {
        edcType = v;
    }

    public void setCreditCount(String s) {
        creditCount = s;
    }

    public String getCreditCount() {
        return creditCount;
    }

    public void setCreditAmount(String s) {
        creditAmount = s;
    }

    public String getCreditAmount() {
        return creditAmount;
    }

    public void setDebitCount(String a) {
        debitCount = a;
    }

    public String getDebitCount() {
        return debitCount;
    }

    public void setDebitAmount(String a) {
        debitAmount = a;
    }

    public String getDebitAmount() {
        return debitAmount;
    }

    public String getEBTCount() {
        return ebtCount;
    }

    public void setEBTCount(String v) {
        ebtCount = v;
    }

    public String getEBTAmount() {
        return ebtAmount;
    }

    public void setEBTAmount(String v) {
        ebtAmount = v;
    }

    public void setTransTotal(String v) {
        transTotal = v;
    }

    public String getTransTotal() {
        return transTotal;
    }

    public String getTotalRecord() {
		return totalRecord;
	}

	public void setTotalRecord(String tr) {
		totalRecord = tr;
	}

	public String getRecordNumber() {
		return this.recordNumber;
	}

	public void setRecordNumber(String rn) {
		recordNumber = rn;
	}

	public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String s) {
        paymentType = s;
    }

	public String getOrigPaymentType() {
        return origPaymentType;
    }

    public void setOrigPaymentType(String s) {
        origPaymentType = s;
    }

	public String getHostTraceNum() {
        return hostTraceNum;
    }

    public void setHostTraceNum(String s) {
        hostTraceNum = s;
    }

	public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String s) {
        batchNum = s;
    }

	public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String s) {
        authCode = s;
    }

	public String getHostCode() {
        return hostCode;
    }

    public void setHostCode(String s) {
        hostCode = s;
    }

	public String getHostResponse() {
        return hostResponse;
    }

    public void setHostResponse(String s) {
        hostResponse = s;
    }

	public String getHostResponseMessage() {
        return hostResponseMessage;
    }

    public void setHostResponseMessage(String s) {
        hostResponseMessage = s;
    }

	public String getApprovedAmount() {
        return approvedAmount;
    }

    public void setApprovedAmount(String s) {
        approvedAmount = s;
    }

	public String getRemainingBalance() {
        return remainingBalance;
    }

    public void setRemainingBalance(String s) {
        remainingBalance = s;
    }

	public String getExtraBalance() {
        return extraBalance;
    }

    public void setExtraBalance(String s) {
        extraBalance = s;
    }

	public String getBogusAccountNum() {
        return bogusAccountNum;
    }

    public void setBogusAccountNum(String s) {
        bogusAccountNum = s;
    }

	public String getCardType() {
        return cardType;
    }

    public void setCardType(String s) {
        cardType = s;
    }

	public String getCvResponse() {
        return cvResponse;
    }

    public void setCvResponse(String s) {
        cvResponse = s;
    }

	public String getRefNum() {
        return refNum;
    }

    public void setRefNum(String s) {
        refNum = s;
    }

    public String getECRRefNum() {
        return ecrRefNum;
    }

    public void setECRRefNum(String s) {
        ecrRefNum = s;
    }

	public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String s) {
        timestamp = s;
    }

	public String getClerkID() {
        return clerkID;
    }

    public void setClerkID(String s) {
        clerkID = s;
    }

    public String getVisaAmount() {
        return visaAmount;
    }

    public void setVisaAmount(String s) {
        visaAmount = s;
    }

    public String getMasterCardAmount() {
        return masterCardAmount;
    }

    public void setMasterCardAmount(String s) {
        masterCardAmount = s;
    }

    public String getAMEXAmount() {
        return amexAmount;
    }

    public void setAMEXAmount(String s) {
        amexAmount = s;
    }

    public String getDinersAmount() {
        return dinersAmount;
    }

    public void setDinersAmount(String a) {
        dinersAmount = a;
    }

    public String getDiscoverAmount() {
        return discoverAmount;
    }

    public void setDiscoverAmount(String a) {
        discoverAmount = a;
    }

    public String getJCBAmount() {
        return jcbAmount;
    }

    public void setJCBAmount(String a) {
        jcbAmount = a;
    }

    public String getEnRouteAmount() {
        return enRouteAmount;
    }

    public void setEnRouteAmount(String a) {
        enRouteAmount = a;
    }

    public String getExtendedAmount() {
        return extendedAmount;
    }

    public void setExtendedAmount(String a) {
        extendedAmount = a;
    }

    public String getVisaCount() {
        return visaCount;
    }

    public void setVisaCount(String s) {
        visaCount = s;
    }

    public String getMasterCardCount() {
        return masterCardCount;
    }

    public void setMasterCardCount(String s) {
        masterCardCount = s;
    }

    public String getAMEXCount() {
        return amexCount;
    }

    public void setAMEXCount(String s) {
        amexCount = s;
    }

    public String getDinersCount() {
        return dinersCount;
    }

    public void setDinersCount(String a) {
        dinersCount = a;
    }

    public String getDiscoverCount() {
        return discoverCount;
    }

    public void setDiscoverCount(String a) {
        discoverCount = a;
    }

    public String getJCBCount() {
        return jcbCount;
    }

    public void setJCBCount(String a) {
        jcbCount = a;
    }

    public String getEnRouteCount() {
        return enRouteCount;
    }

    public void setEnRouteCount(String a) {
        enRouteCount = a;
    }

    public String getExtendedCount() {
        return extendedCount;
    }

    public void setExtendedCount(String a) {
        extendedCount = a;
    }

    public void setInvNum(String v) {
        invNum = v;
    }

    public String getInvNum() {
        return invNum;
    }

    @Override
    public void unpack(String responseString) {
        try {
            // Each call builds a new document; its root and document object go to the parser, but
            // this class keeps no XML string from it.
            ResponseUtil.XmlDocument ed = new ResponseUtil.XmlDocument("ExtData");
            Element root = ed.getRoot();
            Document doc = ed.getDocument();

            // The result values are read before dispatch, so they are already set when the parser
            // runs, and the catch below can still overwrite them.
            resultCode = TransUtil.getNthSegment(responseString, 3, "\u001c", true);
            resultTxt = TransUtil.getNthSegment(responseString, 4, "\u001c", true);
            final String transType = TransUtil.getNthSegment(responseString, 1, "\u001c", true);
            // dispatch the remaining fields to the parser for this report type
            new HashMap<String, ResponseParser<TransReportResponse>>() {{
                // Lookup is by the exact text of segment 1; any other type, or an empty segment,
                // yields null from get and a NullPointerException on parse, which ends in the
                // catch below.
                put("R01", new ReportEdcParser());
                put("R03", new ReportResponseParser());
                put("R09", new ReportCountsParser());
                put("R11", new ReportCardCountsParser());
            }}.get(transType).parse(this, responseString, root, doc);
        } catch(Exception e) {
            // After printing and logging, resultCode becomes CODE_UNPACK_RESPONSE_ERROR and
            // resultTxt "Unpack Error"; report fields a parser set before failing keep those
            // values.
            e.printStackTrace();
            FileLogger.logException(e);
            resultCode=ResultConstant.CODE_UNPACK_RESPONSE_ERROR;
            resultTxt="Unpack Error";
        }
    }

}
