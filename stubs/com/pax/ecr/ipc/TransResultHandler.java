// Stand-in for the payment app's IPC interface through which the SDK answers a prompt.
package com.pax.ecr.ipc;

import android.os.RemoteException;

public interface TransResultHandler {
    void onResult(String json) throws RemoteException;

    abstract class TransResultHandlerStub implements TransResultHandler {
    }
}
