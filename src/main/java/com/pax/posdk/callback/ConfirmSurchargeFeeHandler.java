/*
 * Parses the payload into a list and passes its first two entries to the payment listener for
 * surcharge fee confirmation.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.response.parser.ResponseUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfirmSurchargeFeeHandler implements EventHandler<PaymentListener> {
    @Override
    public void dispatch(String data, PaymentListener listener) {
        // Capacity 2 only sizes the list. With fewer than two parsed entries, get throws
        // IndexOutOfBoundsException; extra entries are ignored.
        List<String> feeList = new ArrayList<>(2);
        ResponseUtil.parseList(data, feeList);

        FileLogger.info("PaxTransLink", "onConfirmSurchargeFee");
        listener.onConfirmSurchargeFee(feeList.get(0), feeList.get(1));
    }
}
