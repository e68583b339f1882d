package com.pax.posdk.response.parser;

import com.pax.posdk.response.TransBatchResponse;
import com.pax.posdk.util2.TransUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SafBatchParser implements ResponseParser<TransBatchResponse> {

    @Override
    public void parse(TransBatchResponse t, String responseString, Element extDataElem, Document extDataDoc) {

        // Segments 5 to 11 go, in order, to the setters below.
        String safTotalCount = TransUtil.getNthSegment(responseString,5, "\u001c", true);
        String safTotalAmount = TransUtil.getNthSegment(responseString,6, "\u001c", true);
        String timestamp = TransUtil.getNthSegment(responseString,7, "\u001c", true);
        String safUploadedCount = TransUtil.getNthSegment(responseString,8, "\u001c", true);
        String safUploadedAmount = TransUtil.getNthSegment(responseString,9, "\u001c", true);
        String safFailedCount = TransUtil.getNthSegment(responseString,10, "\u001c", true);
        String safFailedTotal = TransUtil.getNthSegment(responseString,11, "\u001c", true);

        // Values are stored exactly as read, with no empty check or number conversion. The
        // timestamp sits at segment 7, between the totals and the uploaded figures, so changing
        // one index would misplace it.
        t.setSAFTotalCount(safTotalCount);
        t.setSAFTotalAmount(safTotalAmount);
        t.setTimestamp(timestamp);
        t.setSAFUploadedCount(safUploadedCount);
        t.setSAFUploadedAmount(safUploadedAmount);
        t.setSAFFailedCount(safFailedCount);
        t.setSAFFailedTotal(safFailedTotal);

    }
}
