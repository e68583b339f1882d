package com.pax.posdk.response.parser;

import com.pax.posdk.response.TransBatchResponse;
import com.pax.posdk.util2.TransUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SafDeletedParser implements ResponseParser<TransBatchResponse> {

    @Override
    public void parse(TransBatchResponse t, String responseString, Element extDataElem, Document extDataDoc) {
        // Only segment 5 is read; it holds the deleted SAF count.
        String count = TransUtil.getNthSegment(responseString,5, "\u001c", true);
        t.setSAFDeletedCount(count);
    }
}
