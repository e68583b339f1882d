/*
 * Splits the batch-close-start payload into a code and a message, logs both, and hands them to the
 * batch listener.
 */
package com.pax.posdk.callback;

import com.pax.posdk.BatchListener;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.response.parser.ResponseUtil;

public class BatchCloseStartHandler implements EventHandler<BatchListener> {
    @Override
    public void dispatch(String data, BatchListener listener) {
        // Needs at least two parsed values; with fewer, the index reads below throw
        // ArrayIndexOutOfBoundsException.
        String[] splitArr = ResponseUtil.parseValues(data);
        String code = splitArr[0];
        String msg = splitArr[1];

        FileLogger.info("PaxTransLink", String.format("onBatchCloseStart: code:%s, msg:%s", code, msg));
        listener.onBatchCloseStart(code, msg);
    }
}
