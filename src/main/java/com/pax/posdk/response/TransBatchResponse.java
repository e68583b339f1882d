package com.pax.posdk.response;

import com.pax.posdk.ResultConstant;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.response.parser.BatchResponseParser;
import com.pax.posdk.response.parser.ResponseParser;
import com.pax.posdk.response.parser.ResponseUtil;
import com.pax.posdk.response.parser.SafBatchParser;
import com.pax.posdk.response.parser.SafDeletedParser;
import com.pax.posdk.util2.TransUtil;

import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reply to a batch request: B01 for a batch close, B09 for a SAF upload, B11 for a SAF file
 * deletion. Fields start as "".
 */
public class TransBatchResponse implements TransactionResponse, Serializable {
    /**
     * Set explicitly, so the stream identifier does not depend on the computed default; every
     * field is a String, so the whole object serializes.
     */
    private static final long serialVersionUID = 1L;
    private String resultCode = "";
    private String resultTxt = "";
    private String hostResponse = "";
    private String hostResponseMessage = "";
    private String authCode = "";
    private String hostCode = "";
    private String batchNum = "";
    private String hostTraceNum = "";
    /**
     * The per-tender counts and amounts are kept as the reply's text and never parsed here, so a
     * field the parser leaves unset reads "".
     */
    private String creditCount = "";
    private String debitCount = "";
    private String ebtCount = "";
    private String giftCount = "";
    private String cashCount = "";
    private String creditAmount = "";
    private String debitAmount = "";
    private String ebtAmount = "";
    private String giftAmount = "";
    private String cashAmount = "";
    private String timestamp = "";
    private String tid = "";
    private String mid = "";
    private String extData = "";
    /**
     * The SAF counts and totals share one object with the batch totals; which of them a reply
     * fills depends on the parser chosen in unpack.
     */
    private String safTotalCount = "";
    private String safTotalAmount = "";
    private String safUploadedCount = "";
    private String safUploadedAmount = "";
    private String safFailedCount = "";
    private String safFailedTotal = "";
    private String safDeletedCount = "";

    @Override
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public void setResultTxt(String resultTxt) {
        this.resultTxt = resultTxt;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultTxt() {
        return resultTxt;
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

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getHostCode() {
        return hostCode;
    }

    public void setHostCode(String hostCode) {
        this.hostCode = hostCode;
    }

    public String getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(String batchNum) {
        this.batchNum = batchNum;
    }

    public String getHostTraceNum() {
        return hostTraceNum;
    }

    public void setHostTraceNum(String hostTraceNum) {
        this.hostTraceNum = hostTraceNum;
    }

    public String getCreditCount() {
        return creditCount;
    }

    public void setCreditCount(String creditCount) {
        this.creditCount = creditCount;
    }

    public String getDebitCount() {
        return debitCount;
    }

    public void setDebitCount(String debitCount) {
        this.debitCount = debitCount;
    }

    public String getEBTCount() {
        return ebtCount;
    }

    public void setEBTCount(String ebtCount) {
        this.ebtCount = ebtCount;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    public String getCashCount() {
        return cashCount;
    }

    public void setCashCount(String cashCount) {
        this.cashCount = cashCount;
    }

    public String getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }

    public String getDebitAmount() {
        return debitAmount;
    }

    public void setDebitAmount(String debitAmount) {
        this.debitAmount = debitAmount;
    }

    public String getEBTAmount() {
        return ebtAmount;
    }

    public void setEBTAmount(String ebtAmount) {
        this.ebtAmount = ebtAmount;
    }

    public String getGiftAmount() {
        return giftAmount;
    }

    public void setGiftAmount(String giftAmount) {
        this.giftAmount = giftAmount;
    }

    public String getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(String cashAmount) {
        this.cashAmount = cashAmount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTID() {
        return tid;
    }

    public void setTID(String tid) {
        this.tid = tid;
    }

    public String getMID() {
        return mid;
    }

    public void setMID(String mid) {
        this.mid = mid;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getSAFTotalCount() {
        return safTotalCount;
    }

    public void setSAFTotalCount(String safTotalCount) {
        this.safTotalCount = safTotalCount;
    }

    public String getSAFTotalAmount() {
        return safTotalAmount;
    }

    public void setSAFTotalAmount(String safTotalAmount) {
        this.safTotalAmount = safTotalAmount;
    }

    public String getSAFUploadedCount() {
        return safUploadedCount;
    }

    public void setSAFUploadedCount(String safUploadedCount) {
        this.safUploadedCount = safUploadedCount;
    }

    public String getSAFUploadedAmount() {
        return safUploadedAmount;
    }

    public void setSAFUploadedAmount(String safUploadedAmount) {
        this.safUploadedAmount = safUploadedAmount;
    }

    public String getSAFFailedCount() {
        return safFailedCount;
    }

    public void setSAFFailedCount(String safFailedCount) {
        this.safFailedCount = safFailedCount;
    }

    public String getSAFFailedTotal() {
        return safFailedTotal;
    }

    public void setSAFFailedTotal(String safFailedTotal) {
        this.safFailedTotal = safFailedTotal;
    }

    public String getSAFDeletedCount() {
        return safDeletedCount;
    }

    public void setSAFDeletedCount(String safDeletedCount) {
        this.safDeletedCount = safDeletedCount;
    }

    /**
     * Reads the result code and text from segments 3 and 4, then hands the reply to the parser
     * for the type in segment 1. Any failure gives 109901 "Unpack Error".
     */
    @Override
    public void unpack(String responseString) {
        try {
            // A new document is built on every call, so no XML state carries from one unpack to
            // the next; the parser receives both its root and the document itself.
            ResponseUtil.XmlDocument ed = new ResponseUtil.XmlDocument("ExtData");
            Element root = ed.getRoot();
            Document doc = ed.getDocument();

            // The result code and text are stored before the parser runs. If the parser throws,
            // the catch below replaces both, so a half-parsed reply never reports the reply's own
            // result code.
            resultCode = TransUtil.getNthSegment(responseString, 3, "\u001c", true);
            resultTxt = TransUtil.getNthSegment(responseString, 4, "\u001c", true);
            final String transType = TransUtil.getNthSegment(responseString, 1, "\u001c", true);
            // The map is built anew on each call. A type with no entry makes get return null, and
            // calling parse on that throws NullPointerException, which the catch turns into the
            // unpack error.
            new HashMap<String, ResponseParser<TransBatchResponse>>() {{
                put("B01", new BatchResponseParser());
                put("B09", new SafBatchParser());
                put("B11", new SafDeletedParser());
            }}.get(transType).parse(this, responseString, root, doc);
        } catch(Exception e) {
            // The failure is both printed and written through FileLogger before the result fields
            // are replaced.
            e.printStackTrace();
            FileLogger.logException(e);
            // Only the code and text are reset: counts, amounts and other fields set before the
            // failure keep their values, so the result code is what tells a failed unpack apart.
            resultCode=ResultConstant.CODE_UNPACK_RESPONSE_ERROR;
            resultTxt="Unpack Error";
        }
    }
}
