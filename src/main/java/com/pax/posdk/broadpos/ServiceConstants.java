/*
 * Holds the shared error strings and the connection callback contract, both inherited by
 * BroadPosConnection.
 */
package com.pax.posdk.broadpos;

import java.util.Arrays;
import java.util.List;

public interface ServiceConstants {


    /**
     * Each entry must match the literal BroadPosConnection returns, so callers can test for
     * membership.
     */
    public static final List<String> ERROR_MESSAGES = Arrays.asList("ERROR:BroadPOS Not Found",
            "ERROR:JSON Error",
            "ERROR: Service connect exception",
            "ERROR:Multiple BroadPOS Found. Please specify host.");

    public interface ConnectCallback {
        public void onReady();

        public void onError(String msg);

        public void onConnectionChanged(boolean connected);
    }

}
