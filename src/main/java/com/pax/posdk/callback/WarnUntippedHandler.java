/*
 * Logs the untipped-transaction warning and notifies the batch listener. The payload is not read.
 */
package com.pax.posdk.callback;

import com.pax.posdk.BatchListener;
import com.pax.posdk.logging.FileLogger;

public class WarnUntippedHandler implements EventHandler<BatchListener> {
    @Override
    public void dispatch(String data, BatchListener listener) {
        FileLogger.info("PaxTransLink", "onWarnUntipped");
        listener.onWarnUntipped();
    }
}
