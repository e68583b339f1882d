/*
 * Relays an update message that arrives during a batch to the UpdateMessageCallback given at
 * construction. The batch listener passed to dispatch is never used.
 */
package com.pax.posdk.callback;

import com.pax.posdk.BatchListener;
import com.pax.posdk.PaxTransLink;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.response.parser.ResponseUtil;

public class BatchUpdateMessageHandler implements EventHandler<BatchListener> {
    private PaxTransLink.UpdateMessageCallback updateCallback;

    public BatchUpdateMessageHandler(PaxTransLink.UpdateMessageCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    @Override
    public void dispatch(String data, BatchListener listener) {
        // Index 0 is the code and index 1 the message; with fewer than two parsed values, dispatch
        // throws ArrayIndexOutOfBoundsException.
        String[] splitArr = ResponseUtil.parseValues(data);
        String code = splitArr[0];
        String msg = splitArr[1];

        FileLogger.info("PaxTransLink", String.format("onUpdateMessage: code:%s, msg:%s", code, msg));
        // This call has no null check, so the constructor must be given a callback.
        updateCallback.onUpdateMessage(code, msg);
    }
}
