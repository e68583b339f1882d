/*
 * Logs under the PaxTransLink tag, then calls the listener's tip entry method; the event string is
 * ignored.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;

public class TipHandler implements EventHandler<PaymentListener> {
    @Override
    public void dispatch(String event, PaymentListener paymentListener) {
        FileLogger.info("PaxTransLink", "onEnterTip");
        paymentListener.onEnterTip();
    }
}
