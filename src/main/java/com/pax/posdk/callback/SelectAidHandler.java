/*
 * Parses the payload into a list of AID entries and passes the whole list to the payment listener
 * for selection, logging the event.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.response.parser.ResponseUtil;

import java.util.ArrayList;

public class SelectAidHandler implements EventHandler<PaymentListener> {
    @Override
    public void dispatch(String data, PaymentListener listener) {
        ArrayList<String> stringList = new ArrayList<>();
        ResponseUtil.parseList(data, stringList);
        FileLogger.info("PaxTransLink", "onSelectAID");
        listener.onSelectAID(stringList);
    }
}
