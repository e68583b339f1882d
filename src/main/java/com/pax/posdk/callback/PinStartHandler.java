/*
 * Logs under the PaxTransLink tag, then calls the listener's PIN-start method; the event string is
 * ignored.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;

public class PinStartHandler implements EventHandler<PaymentListener> {

    @Override
    public void dispatch(String event, PaymentListener paymentListener) {
        FileLogger.info("PaxTransLink", "onEnterPinStart");
        paymentListener.onEnterPinStart();
    }
}
