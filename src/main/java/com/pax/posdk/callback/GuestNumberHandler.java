/*
 * Logs under the PaxTransLink tag, then calls the listener's guest-number entry method; the event
 * string passed in is ignored.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;

public class GuestNumberHandler implements EventHandler<PaymentListener> {
    @Override
    public void dispatch(String event, PaymentListener paymentListener) {
        FileLogger.info("PaxTransLink", "onEnterGuestNumber");
        paymentListener.onEnterGuestNumber();
    }
}
