/*
 * Forwards a clear-PIN event to the PIN callback given at construction and logs it. The payload
 * and the payment listener are not used.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaxTransLink;
import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;

public class ClearPinHandler implements EventHandler<PaymentListener> {
    private PaxTransLink.EnterPinCallBack pinCallback;

    public ClearPinHandler(PaxTransLink.EnterPinCallBack pinCallback) {
        this.pinCallback = pinCallback;
    }

    @Override
    public void dispatch(String data, PaymentListener listener) {
        // A null callback turns the event into a silent no-op, with nothing logged.
        if (pinCallback != null) {
            FileLogger.info("PaxTransLink", "onClearPin");
            pinCallback.onClearPin();
        }
    }
}
