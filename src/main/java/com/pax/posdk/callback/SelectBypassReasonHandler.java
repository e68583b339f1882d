/*
 * Parses the payload into a list of bypass reasons, logs the event, and passes the whole list to
 * the payment listener for selection.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.response.parser.ResponseUtil;

import java.util.ArrayList;

public class SelectBypassReasonHandler implements EventHandler<PaymentListener> {
    @Override
    public void dispatch(String data, PaymentListener listener) {
        // Capacity 3 is only an initial size; the list holds however many entries are parsed.
        ArrayList<String> bypassList = new ArrayList<>(3);
        ResponseUtil.parseList(data, bypassList);
        FileLogger.info("PaxTransLink", "onSelectBypassReason");
        listener.onSelectBypassReason(bypassList);
    }
}
