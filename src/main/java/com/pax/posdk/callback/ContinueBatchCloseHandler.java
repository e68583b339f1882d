/*
 * Logs the event and asks the batch listener whether to continue the batch close. The payload
 * string is not read.
 */
package com.pax.posdk.callback;

import com.pax.posdk.BatchListener;
import com.pax.posdk.logging.FileLogger;

public class ContinueBatchCloseHandler implements EventHandler<BatchListener> {
    @Override
    public void dispatch(String data, BatchListener listener) {
        FileLogger.info("PaxTransLink", "onIsContinueBatchClose");
        listener.onIsContinueBatchClose();
    }
}
