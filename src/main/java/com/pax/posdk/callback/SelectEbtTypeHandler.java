/*
 * Parses the payload into a list of EBT type options, logs the event, and hands the whole list to
 * the payment listener for the user's choice.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.response.parser.ResponseUtil;

import java.util.ArrayList;

// 准备选择EBT类型
public class SelectEbtTypeHandler implements EventHandler<PaymentListener> {
    @Override
    public void dispatch(String data, PaymentListener listener) {
        ArrayList<String> ebtTypeList = new ArrayList<>();
        ResponseUtil.parseList(data, ebtTypeList);
        FileLogger.info("PaxTransLink", "onSelectEBTType");
        listener.onSelectEBTType(ebtTypeList);
    }
}
