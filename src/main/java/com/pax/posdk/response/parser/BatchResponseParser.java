package com.pax.posdk.response.parser;

import com.pax.posdk.response.TransBatchResponse;
import com.pax.posdk.util2.TransUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BatchResponseParser implements ResponseParser<TransBatchResponse> {

    @Override
    public void parse(TransBatchResponse t, String responseString, Element extDataElem, Document extDataDoc) {
        String transString = TransUtil.getNthSegment(responseString,5, "\u001c", true);
        // parseTrans receives the extData target as well, so it may add elements to extDataDoc
        // besides returning the host fields copied onto t below.
        ResponseUtil.TransFields hostFields = ResponseUtil.parseTrans(transString, extDataElem,extDataDoc);
        t.setHostResponse(hostFields.hostResponse);
        t.setHostResponseMessage(hostFields.hostResponseMessage);
        t.setAuthCode(hostFields.authCode);
        t.setHostCode(hostFields.hostCode);
        t.setBatchNum(hostFields.batchNum);
        t.setHostTraceNum(hostFields.hostTraceNum);


        String counts = TransUtil.getNthSegment(responseString,6, "\u001c", true);
        BatchCountsParser.parseCounts(t, counts);
        String amounts = TransUtil.getNthSegment(responseString,7, "\u001c", true);
        BatchCountsParser.parseAmounts(t, amounts);

        String timestamp = TransUtil.getNthSegment(responseString,8, "\u001c", true);
        String tid = TransUtil.getNthSegment(responseString,9, "\u001c", true);
        String mid = TransUtil.getNthSegment(responseString,10, "\u001c", true);
        t.setTimestamp(timestamp);
        t.setTID(tid);
        t.setMID(mid);

        ResponseUtil.appendEachField(TransUtil.getNthSegment(responseString, 11, "\u001c", true), extDataElem, extDataDoc);

        // Serializing must stay after parseTrans and appendEachField; otherwise elements they add
        // to extDataDoc would be missing from the stored extData string.
        String extDataString = ResponseUtil.toXmlString(extDataDoc);
        t.setExtData(extDataString);
    }
}
