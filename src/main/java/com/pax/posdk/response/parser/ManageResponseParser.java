package com.pax.posdk.response.parser;

import com.pax.posdk.response.TransManageResponse;
import com.pax.posdk.util2.TransUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ManageResponseParser implements ResponseParser<TransManageResponse> {

    @Override
    public void parse(TransManageResponse t, String responseString, Element extDataElem, Document extDataDoc) {
        String sn = TransUtil.getNthSegment(responseString,5, "\u001c", true);
        String model = TransUtil.getNthSegment(responseString,6, "\u001c", true);
        String osVersion = TransUtil.getNthSegment(responseString,7, "\u001c", true);
        String unit = TransUtil.getNthSegment(responseString,8, "\u001c", true);
        String xwave = TransUtil.getNthSegment(responseString,9, "\u001c", true);
        String emv = TransUtil.getNthSegment(responseString,10, "\u001c", true);

        // Only the values from segments 5, 6 and 7 reach t, and nothing is written to extDataDoc.
        t.setSN(sn);
        t.setModelName(model);
        t.setOSVersion(osVersion);
    }
}
