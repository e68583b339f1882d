/*
 * A payment handler that discards every event; its dispatch body is empty.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaymentListener;

public class NoopPaymentHandler implements EventHandler<PaymentListener> {
	@Override
	public void dispatch(String s, PaymentListener listener) {

	}
}
