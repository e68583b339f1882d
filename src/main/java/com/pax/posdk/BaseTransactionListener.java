package com.pax.posdk;

import com.pax.posdk.response.TransactionResponse;

/**
 * Each subinterface fixes T, so onTransEnd receives that operation's own response type.
 */
public interface BaseTransactionListener<T extends TransactionResponse> {
    /**
     * start to connect payment service
     */
    void onStartConnect();

    /**
     * connected to payment service
     */
    void onConnectService();

    /**
     * callback when the transaction ends
     */
    void onTransEnd(T response);
}
