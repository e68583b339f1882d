// Stand-in for the payment app's IPC callback interface for batches; only the members the SDK
// calls.
package com.pax.ecr.ipc;

import android.os.RemoteException;

public interface BatchListener2 {
    void onBatchStart(String json, TransResultHandler handler) throws RemoteException;

    void onBatchData(String json, TransResultHandler handler) throws RemoteException;

    void onBatchEnd(String json, TransResultHandler handler) throws RemoteException;

    void onBatchError(String result) throws RemoteException;

    void onBatchResult(String json, TransResultHandler handler) throws RemoteException;

    abstract class BatchListenerStub implements BatchListener2 {
    }
}
