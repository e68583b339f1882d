/*
 * Logs the enter-zip-code prompt event and notifies the payment listener. The payload string is
 * not read.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;

public class EnterZipCodeHandler implements EventHandler<PaymentListener> {
    @Override
    public void dispatch(String data, PaymentListener listener) {
        FileLogger.info("PaxTransLink", "onEnterZipCode");
        listener.onEnterZipCode();
    }
}
