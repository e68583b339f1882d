package com.pax.posdk.response.parser;

import com.pax.posdk.response.TransReportResponse;
import com.pax.posdk.util2.TransUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportResponseParser implements ResponseParser<TransReportResponse> {

    @Override
    public void parse(TransReportResponse t, String responseString, Element extDataElem, Document extDataDoc) {
        String totalRecord = TransUtil.getNthSegment(responseString,5, "\u001c", true);
        String recordNum = TransUtil.getNthSegment(responseString,6, "\u001c", true);
        String trans = TransUtil.getNthSegment(responseString,7, "\u001c", true);
        String edcType = TransUtil.getNthSegment(responseString,8, "\u001c", true);
        String paymentType = TransUtil.getNthSegment(responseString,9, "\u001c", true);
        String orignalPaymentType = TransUtil.getNthSegment(responseString,10, "\u001c", true);
        String amounts = TransUtil.getNthSegment(responseString,11, "\u001c", true);
        String cardData = TransUtil.getNthSegment(responseString,12, "\u001c", true);
        String reference = TransUtil.getNthSegment(responseString,13, "\u001c", true);
        String clerkData = TransUtil.getNthSegment(responseString,14, "\u001c", true);
        String taxData = TransUtil.getNthSegment(responseString,15, "\u001c", true);

        t.setTotalRecord(totalRecord);
        t.setRecordNumber(recordNum);


        // Only the response code, message, auth code and host code are copied onto t here, not the
        // batch or trace numbers.
        ResponseUtil.TransFields hostFields = ResponseUtil.parseTrans(trans, extDataElem,extDataDoc);
        t.setHostResponse(hostFields.hostResponse);
        t.setHostResponseMessage(hostFields.hostResponseMessage);
        t.setAuthCode(hostFields.authCode);
        t.setHostCode(hostFields.hostCode);

        t.setEdcType(edcType);
        t.setPaymentType(paymentType);
        t.setOrigPaymentType(orignalPaymentType);

        // Each ReportUnpacker call handles one group and receives the same extData target, so it
        // may add elements for fields that have no setter on t.
        ReportUnpacker.unpackAmounts(t, amounts, extDataElem, extDataDoc);
        ReportUnpacker.unpackCardInfo(t, cardData, extDataElem, extDataDoc);
        ReportUnpacker.unpackRefInfo(t, reference, extDataElem, extDataDoc);
        ReportUnpacker.unpackClerk(t, clerkData, extDataElem, extDataDoc);
        ReportUnpacker.unpackTaxInfo(t, taxData, extDataElem, extDataDoc);

        String addInfo = TransUtil.getNthSegment(responseString,17, "\u001c", true);
        // Unlike BatchResponseParser, this method does not serialize extDataDoc onto t; the added
        // elements stay in the document that was passed in.
        ResponseUtil.appendEachField(addInfo, extDataElem, extDataDoc);
    }


}
