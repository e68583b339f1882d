package com.pax.posdk.response;

import com.pax.posdk.broadpos.BroadPosConnection;
import com.pax.posdk.check.PackageVersionChecker;
import com.pax.posdk.util2.TransUtil;
import com.pax.posdk.response.parser.PaymentFieldsParser;
import com.pax.posdk.response.parser.ResponseUtil;

import java.io.Serializable;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TransPaymentResponse implements TransactionResponse, Serializable {
    private static final long serialVersionUID = 1L;
    private String authCode = "";
	private String approvedAmount = "";
	private String avsResponse = "";
	private String bogusAccountNum = "";
	private String cardType = "";
	private String cvvResponse = "";
	private String hostCode = "";
	private String hostResponse = "";
	private String hostResponseMessage = "";
	private String refNum = "";
	private String rawResponse = "";
	private String remainingBalance = "";
	private String extraBalance = "";
	private String requestedAmount = "";
	private String resultCode = "";
	private String resultTxt = "";
	private String timestamp = "";

    private String sigFileName = "";
    private String signData = "";

    /**
     * Holds the ExtData document as an XML string; unpack replaces it on every call, and
     * setExtData can overwrite it afterwards.
     */
    private String extData="";

	public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

	public String getApprovedAmount() {
        return approvedAmount;
    }

    public void setApprovedAmount(String approvedAmount) {
        this.approvedAmount = approvedAmount;
    }

	public String getAvsResponse() {
        return avsResponse;
    }

    public void setAvsResponse(String avsResponse) {
        this.avsResponse = avsResponse;
    }

	public String getBogusAccountNum() {
        return bogusAccountNum;
    }

    public void setBogusAccountNum(String bogusAccountNum) {
        this.bogusAccountNum = bogusAccountNum;
    }

	public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

	public String getCVVResponse() {
        return cvvResponse;
    }

    public void setCVVResponse(String cvvResponse) {
        this.cvvResponse = cvvResponse;
    }

	public String getHostCode() {
        return hostCode;
    }

    public void setHostCode(String hostCode) {
        this.hostCode = hostCode;
    }

	public String getHostResponse() {
        return hostResponse;
    }

    public void setHostResponse(String hostResponse) {
        this.hostResponse = hostResponse;
    }

	public String getHostResponseMessage() {
        return hostResponseMessage;
    }

    public void setHostResponseMessage(String hostResponseMessage) {
        this.hostResponseMessage = hostResponseMessage;
    }

	public String getRefNum() {
        return refNum;
    }

    public void setRefNum(String refNum) {
        this.refNum = refNum;
    }

	public String getRemainingBalance() {
        return remainingBalance;
    }

    public void setRemainingBalance(String remainingBalance) {
        this.remainingBalance = remainingBalance;
    }

	public String getExtraBalance() {
        return extraBalance;
    }

    public void setExtraBalance(String extraBalance) {
        this.extraBalance = extraBalance;
    }

	public String getRequestedAmount() {
        return requestedAmount;
    }

    public void setRequestedAmount(String requestedAmount) {
        this.requestedAmount = requestedAmount;
    }

	public String getResultCode() {
        return resultCode;
    }

    @Override
	public void setResultCode(String resultCode) {
	    this.resultCode = resultCode;
    }

	public String getResultTxt() {
        return resultTxt;
    }

    @Override
	public void setResultTxt(String resultTxt) {
	    this.resultTxt = resultTxt;
    }

	public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getExtData() {return extData;}
    public void setExtData(String extData){this.extData=extData;}

    @Override
    public void unpack(String responseString) {
        // A new document is built per call, so extData never carries elements over from an earlier
        // unpack; unlike the other responses, this method has no catch, so any exception reaches
        // the caller.
        ResponseUtil.XmlDocument ed = new ResponseUtil.XmlDocument("ExtData");
        Element root = ed.getRoot();
        Document doc = ed.getDocument();
        String transType = TransUtil.getNthSegment(responseString, 1, "\u001c", true);
        resultCode = TransUtil.getNthSegment(responseString, 3, "\u001c", true);
        resultTxt = TransUtil.getNthSegment(responseString, 4, "\u001c", true);
        // parseTrans returns the four host values in a TransFields object and also receives root
        // and doc, so the host segment can add to the same document.
        ResponseUtil.TransFields hostFields = ResponseUtil.parseTrans(TransUtil.getNthSegment(responseString, 5, "\u001c", true), root, doc);

        setHostResponse(hostFields.hostResponse);
        setHostResponseMessage(hostFields.hostResponseMessage);
        setAuthCode(hostFields.authCode);
        setHostCode(hostFields.hostCode);
        // field 6 is read but not used
        TransUtil.getNthSegment(responseString, 6, "\u001c", true);
        // The helpers run in segment order, each given this response, one segment and the shared
        // root and doc; refNum and timestamp keep their empty defaults unless set during these
        // calls.
        PaymentFieldsParser.parseAmounts(this, TransUtil.getNthSegment(responseString, 7, "\u001c", true), root, doc);
        PaymentFieldsParser.parseCardInfo(this, TransUtil.getNthSegment(responseString, 8, "\u001c", true), root, doc);
        PaymentFieldsParser.parseReference(this, TransUtil.getNthSegment(responseString, 9, "\u001c", true), root, doc);
        // T01 always takes the else branch, and so does any type when isPackageVersionBelow
        // returns true for the connection version; every other case appends all of segment 10 as
        // generic fields and never reads segments 11 to 13.
        if(!"T01".equals(transType) && !PackageVersionChecker.isPackageVersionBelow(BroadPosConnection.getVersion(), 3)) {
            ResponseUtil.appendEachField(TransUtil.getNthSegment(responseString, 10, "\u001c", true), root, doc);
        } else {
            // On this path segments 10 to 12 go to parseAvs, parseInvoice and parseEcommerce, and
            // only segment 13 is appended wholesale.
            PaymentFieldsParser.parseAvs(this, TransUtil.getNthSegment(responseString, 10, "\u001c", true), root, doc);
            PaymentFieldsParser.parseInvoice(this, TransUtil.getNthSegment(responseString, 11, "\u001c", true), root, doc);

            PaymentFieldsParser.parseEcommerce(this, TransUtil.getNthSegment(responseString, 12, "\u001c", true), root, doc);

            ResponseUtil.appendEachField(TransUtil.getNthSegment(responseString, 13, "\u001c", true), root, doc);
        }
        // Serialization comes after both branches have appended their elements, so extData
        // reflects every segment handled above.
        extData = ResponseUtil.toXmlString(doc);
        // Long.parseLong needs a numeric refNum; a non-numeric one throws NumberFormatException
        // out of unpack. %04d pads to at least four digits: timestamp "T" with refNum "7" gives
        // "T_0007", while refNum "123456" gives "T_123456".
        if (refNum.length() > 0 && timestamp.length() > 0) {
            sigFileName = String.format(Locale.ENGLISH, "%s_%04d", timestamp, Long.parseLong(refNum));
        }
    }



}
