/*
 * Logs under the PaxTransLink tag, then calls the listener's expiry-date entry method; the event
 * string passed in is ignored.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;

public class ExpiryDateHandler implements EventHandler<PaymentListener>{
    @Override
    public void dispatch(String event, PaymentListener paymentListener) {
        FileLogger.info("PaxTransLink", "onEnterExpiryDate");
        paymentListener.onEnterExpiryDate();
    }
}
