/*
 * Parses the payload into a list and passes its first two entries to the payment listener to
 * display balances.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.response.parser.ResponseUtil;

import java.util.ArrayList;
import java.util.List;

public class DisplayBalancesHandler implements EventHandler<PaymentListener> {
    @Override
    public void dispatch(String data, PaymentListener listener) {
        // Entries after the second are dropped; with fewer than two, get throws
        // IndexOutOfBoundsException.
        List<String> balanceList = new ArrayList<>(2);
        ResponseUtil.parseList(data, balanceList);
        FileLogger.info("PaxTransLink", "onDisplayBalances");
        listener.onDisplayBalances(balanceList.get(0), balanceList.get(1));
    }
}
