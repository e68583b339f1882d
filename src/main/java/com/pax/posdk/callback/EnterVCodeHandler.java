/*
 * Logs the enter-V-code prompt event and notifies the payment listener. The payload is not read.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;

public class EnterVCodeHandler implements EventHandler<PaymentListener> {
    @Override
    public void dispatch(String data, PaymentListener listener) {
        FileLogger.info("PaxTransLink", "onEnterVCode");
        listener.onEnterVCode();
    }
}
