/*
 * Binds to an installed payment-host service over Android IPC and relays JSON requests to it.
 * connect() picks the host package with findServicePackage, binds with an explicit intent, and
 * once the service connects runs handshake, which reads the service's public key and version and
 * hands the key to RsaCipher. Each send method wraps the caller's message with a protocol version,
 * this app's public key and its package name, passes it to the bridge, and returns "SUCC" or one
 * of the ERROR_MESSAGES strings. Sends need aidlService, which is set only in onServiceConnected,
 * so they belong after onReady; disconnect clears the binding so that connect binds afresh.
 */
package com.pax.posdk.broadpos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.pax.ecr.ipc.BatchListener2;
import com.pax.ecr.ipc.ECRTransBridge;
import com.pax.ecr.ipc.TransListener;
import com.pax.posdk.logging.FileLogger;
import com.pax.posdk.logging.LogWrapper;
import com.pax.posdk.logging.PackageUtils;
import com.pax.posdk.logging.RsaCipher;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadPosConnection implements ServiceConstants {

    /**
     * Static, so it applies to every instance and to findServicePackage; empty means the host is
     * found by package prefix.
     */
    private static String preferredPackage = "";
    /**
     * Static, and null until the first handshake sets it.
     */
    private static String serviceVersion;
    private Context context;
    private ECRTransBridge aidlService;
    private ServiceConnection serviceConnection;

    /**
     * Written in the binding callbacks and in disconnect, and read by connect; volatile makes each
     * write visible to other threads.
     */
    private volatile boolean connected;

    public BroadPosConnection(Context context) {
        this.context = context;
    }

    public static void setPreferredPackage(String packageName) {
        preferredPackage = packageName;
    }

    public void connect(final ConnectCallback callback) {
        // Here onReady runs synchronously; after a fresh bind it comes later, from
        // onServiceConnected.
        if (connected) {
            callback.onReady();
            return;
        }
        String servicePackage = "";
        try {
            servicePackage = findServicePackage(context);
        } catch (MultipleHostException e) {
            callback.onError("ERROR:Multiple BroadPOS Found. Please specify host.");
            return;
        }
        if (servicePackage.isEmpty()) {
            callback.onError("ERROR:BroadPOS Not Found");
            return;
        }
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {

                LogWrapper.debug("PaxAIDLConnection", "AIDL:onServiceDisconnected");
                // Reports the value before it is cleared, so the callback gets true when a live
                // connection drops.
                callback.onConnectionChanged(connected);
                connected = false;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                LogWrapper.debug("PaxAIDLConnection", "AIDL:onServiceConnected");
                aidlService = ECRTransBridge.ECRTransBridgeStub.asInterface(service);
                try {
                    // A failed handshake is only logged; connected is still set and onReady still
                    // fires.
                    handshake();
                } catch (JSONException | RemoteException e) {
                    e.printStackTrace();
                    FileLogger.logException(e);
                }
                connected = true;
                callback.onReady();
            }
        };
        Intent intent = new Intent();
        intent.setAction("com.pax.us.std.ecr.aidl");
        intent.setPackage(servicePackage);
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            callback.onError("ERROR: Service connect exception");
        }
    }

    /**
     * Returns "" when no host is found. With no preferred package, one match under the two
     * prefixes is returned and two or more throw. With a preferred package that is not installed,
     * "" is returned without searching by prefix.
     */
    public static String findServicePackage(Context context) throws MultipleHostException {
        String servicePackage = "";
        if (preferredPackage.isEmpty()) {
            List<String> packageNames = PackageUtils.getPackagesWithPrefix(context, "com.pax.us.pay.std");
            packageNames.addAll(PackageUtils.getPackagesWithPrefix(context, "com.pax.us.pay.native"));
            if (packageNames.size() == 1) {
                servicePackage = packageNames.get(0);
            } else if (packageNames.size() > 1) {
                throw new MultipleHostException();
            }
        } else if (PackageUtils.isPackageInstalled(context, preferredPackage)) {
            servicePackage = preferredPackage;
        }
        return servicePackage;
    }

    /**
     * Handshake, exchange public key
     */
    private void handshake() throws JSONException, RemoteException {

        // getString throws JSONException if public_key is missing, while optString leaves version
        // as "" when it is absent.
        JSONObject version = new JSONObject(aidlService.getVersion());

        String publicKey = version.getString("public_key");
        serviceVersion = version.optString("version");

        RsaCipher.setPublicKey(publicKey);
    }

    public static String getVersion() {
        return serviceVersion;
    }

    public String sendMessageWithListener(String msg, TransListener listener) {

        try {

            JSONObject request = new JSONObject();
            // msg goes in as a plain string here, whereas sendMessageWithResult nests it as a
            // parsed JSON object.
            request.put("msg", msg);
            addAuthFields(request);

            // Results arrive later through the listener; unlike the batch overload, failures here
            // keep the binding.
            aidlService.setTransListener(request.toString(), listener);
            return "SUCC";
        } catch (RemoteException e) {
            FileLogger.logException(e);
            return "ERROR: Service connect exception";
        } catch (JSONException e) {
            LogWrapper.warn("PaxAIDLConnection", e);
            return "ERROR:JSON Error";
        }
    }

    private void addAuthFields(JSONObject request) throws JSONException {
        request.put("version", "1003");
        // getKeys() generates the local key pair on its first call and reuses it afterwards.
        request.put("public_key", RsaCipher.getKeys()[0]);
        request.put("app_unique", PackageUtils.getPackageName(context));
    }

    public String sendMessageWithListener(String msg, BatchListener2 listener) {

        try {
            JSONObject request = new JSONObject();
            request.put("msg", msg);
            addAuthFields(request);

            aidlService.setBatchListener(request.toString(), listener);
            return "SUCC";
        } catch (RemoteException e) {
            FileLogger.logException(e);
            // Unbinding makes the next connect() bind again instead of returning early.
            disconnect();
            return "ERROR: Service connect exception";
        } catch (JSONException e) {
            LogWrapper.warn("PaxAIDLConnection", e);
            disconnect();
            return "ERROR:JSON Error";
        }
    }

    /**
     * Synchronous: the service's reply goes to responseCallback before "SUCC" is returned. msg
     * must be JSON object text, or the request fails with "ERROR:JSON Error" and the binding is
     * dropped.
     */
    public String sendMessageWithResult(String msg, ResponseCallback responseCallback) {

        try {

            JSONObject request = new JSONObject();

            request.put("msg", new JSONObject(msg));

            addAuthFields(request);

            String response = aidlService.getTransStatus(request.toString());
            responseCallback.onResult(response);
            return "SUCC";
        } catch (RemoteException e) {
            FileLogger.logException(e);
            disconnect();
            return "ERROR: Service connect exception";
        } catch (JSONException e) {
            LogWrapper.warn("PaxAIDLConnection", e);
            disconnect();
            return "ERROR:JSON Error";
        }
    }

    public void disconnect() {

        // Unbinds once a bind was asked for, even before the service connected; a second call
        // does nothing.
        if (serviceConnection != null) {
            LogWrapper.debug("PaxAIDLConnection", "PaxAIDLConn:disconnect");
            context.unbindService(serviceConnection);
            serviceConnection = null;
            connected = false;
        }
    }
}
