/*
 * Parses the payload into a list of tax reasons, logs the event, and passes the whole list to the
 * payment listener for selection.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.response.parser.ResponseUtil;

import java.util.ArrayList;

public class SelectTaxReasonHandler implements EventHandler<PaymentListener> {
    @Override
    public void dispatch(String data, PaymentListener listener) {
        ArrayList<String> reasonList = new ArrayList<>();
        ResponseUtil.parseList(data, reasonList);
        FileLogger.info("PaxTransLink", "onSelectTaxReason");
        listener.onSelectTaxReason(reasonList);
    }
}
