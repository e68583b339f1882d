package com.pax.posdk.response.parser;

import android.text.TextUtils;

import com.pax.posdk.response.TransReportResponse;
import com.pax.posdk.util2.TransUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReportEdcParser implements ResponseParser<TransReportResponse> {

    @Override
    public void parse(TransReportResponse t, String responseString, Element extDataElem, Document extDataDoc) {
        String edcType = TransUtil.getNthSegment(responseString,5, "\u001c", true);
        String totalReports = TransUtil.getNthSegment(responseString,6, "\u001c", true);

        t.setEdcType(edcType);
        // An empty totals segment leaves the totals on t unchanged, and only the EDC type is set
        // then.
        if (!TextUtils.isEmpty(totalReports)) {
            ReportUnpacker.unpackTotals(t, totalReports);
        }
    }
}
