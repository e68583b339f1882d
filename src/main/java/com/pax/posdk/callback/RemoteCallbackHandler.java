/*
 * Turns a payload into a JSON result for a remote TransResultHandler. It pairs 0 with the position
 * of "R" in the parsed list and passes that to the remote callback. The payment listener is never
 * used.
 */
package com.pax.posdk.callback;

import android.os.RemoteException;

import com.pax.ecr.ipc.TransResultHandler;
import com.pax.posdk.PaymentListener;
import com.pax.posdk.request.format.ResponseJsonBuilder;
import com.pax.posdk.request.holder.Pair;
import com.pax.posdk.response.parser.ResponseUtil;

import java.util.ArrayList;
import java.util.List;

public class RemoteCallbackHandler implements EventHandler<PaymentListener> {
    private TransResultHandler remoteCallback;

    public RemoteCallbackHandler(TransResultHandler remoteCallback) {
        this.remoteCallback = remoteCallback;
    }

    @Override
    public void dispatch(String data, PaymentListener listener) {
        List<String> stringList = new ArrayList<>();
        ResponseUtil.parseList(data, stringList);
        // indexOf returns the first match, or -1 when no entry equals "R". For example,
        // ["A","R","R"] yields 1.
        String ecrString = ResponseJsonBuilder.toJson(new Pair<>(0, stringList.indexOf("R")));
        try {
            remoteCallback.onResult(ecrString);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
