/*
 * Parses the payload into a new TransPaymentResponse, logs the event, and passes the resulting
 * object to the payment listener for display.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.response.TransPaymentResponse;
import com.pax.posdk.response.parser.ResponseUtil;

public class DisplayTransInfoHandler implements EventHandler<PaymentListener> {
    @Override
    public void dispatch(String data, PaymentListener listener) {
        // A new response object is passed in on every dispatch; none is reused between events.
        TransPaymentResponse tmpResponse = ResponseUtil.parseResponse(data, new TransPaymentResponse());
        FileLogger.info("PaxTransLink", "onDisplayTransInfo");
        listener.onDisplayTransInfo(tmpResponse);
    }
}
