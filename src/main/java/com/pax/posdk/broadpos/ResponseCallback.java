/*
 * Receives the raw reply string the service returns for sendMessageWithResult.
 */
package com.pax.posdk.broadpos;

public interface ResponseCallback {
    void onResult(String resultStr);
}
