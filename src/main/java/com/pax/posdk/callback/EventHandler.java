/*
 * The contract every handler implements: turn one raw event payload into a call on a listener.
 */
package com.pax.posdk.callback;

import com.pax.posdk.BaseTransactionListener;

public interface EventHandler<T extends BaseTransactionListener> {
    void dispatch(String content, T listener);
}
