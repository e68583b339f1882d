/*
 * Logs the prompt for the full card number and notifies the payment listener. The payload string
 * is not read.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;

public class EnterCardNumAllDigitsHandler implements EventHandler<PaymentListener> {
    @Override
    public void dispatch(String data, PaymentListener listener) {
        FileLogger.info("PaxTransLink", "onEnterCardNumAllDigits");
        listener.onEnterCardNumAllDigits();
    }
}
