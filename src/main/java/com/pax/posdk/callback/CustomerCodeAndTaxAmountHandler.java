/*
 * Logs the event under the PaxTransLink tag, then asks the listener to enter customer code and tax
 * amount; the event string goes unused.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;

public class CustomerCodeAndTaxAmountHandler implements EventHandler<PaymentListener> {
    @Override
    public void dispatch(String event, PaymentListener paymentListener) {
        FileLogger.info("PaxTransLink", "onEnterCustomerCodeAndTaxAmount");
        paymentListener.onEnterCustomerCodeAndTaxAmount();
    }
}
