/*
 * Answers an event by sending a JSON reply to the result handler given at construction; neither
 * the listener nor the event string is used.
 */
package com.pax.posdk.callback;

import android.os.RemoteException;

import com.pax.ecr.ipc.TransResultHandler;
import com.pax.posdk.PaymentListener;
import com.pax.posdk.request.format.ResponseJsonBuilder;
import com.pax.posdk.request.holder.Pair;

public class RemoteRequestHandler implements EventHandler<PaymentListener> {

    private TransResultHandler remoteService;

    public RemoteRequestHandler(TransResultHandler remoteService) {
        this.remoteService = remoteService;
    }


    @Override
    public void dispatch(String event, PaymentListener paymentListener) {
        // The pair is always 0 and an empty string, so every event sends the same JSON.
        Pair<String> pair = new Pair<>(0, "");
        String json = ResponseJsonBuilder.toJson(pair);
        try {
            remoteService.onResult(json);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
