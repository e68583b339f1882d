// Stand-in for the payment app's IPC interface (the real one ships with the terminal's payment
// app); only the members the SDK calls.
package com.pax.ecr.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ECRTransBridge extends IInterface {
    String getVersion() throws RemoteException;

    void setTransListener(String request, TransListener listener) throws RemoteException;

    void setBatchListener(String request, BatchListener2 listener) throws RemoteException;

    String getTransStatus(String request) throws RemoteException;

    abstract class ECRTransBridgeStub extends Binder implements ECRTransBridge {
        private static final String DESCRIPTOR = "com.pax.ecr.ipc.ECRTransBridge";

        public ECRTransBridgeStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, where AIDL stubs wrap it in a proxy.
         */
        public static ECRTransBridge asInterface(IBinder binder) {
            return binder == null ? null : (ECRTransBridge) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
