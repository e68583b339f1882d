// Stand-in for the payment app's IPC callback interface for payments, manage and report calls;
// only the members the SDK calls.
package com.pax.ecr.ipc;

import android.os.RemoteException;

public interface TransListener {
    void onTransStart(String json, TransResultHandler handler) throws RemoteException;

    void onTransProgress(String json, TransResultHandler handler) throws RemoteException;

    void onTransEnd(String json, TransResultHandler handler) throws RemoteException;

    void onTransError(String result) throws RemoteException;

    void onTransResult(String json, TransResultHandler handler) throws RemoteException;

    abstract class TransListenerStub implements TransListener {
    }
}
