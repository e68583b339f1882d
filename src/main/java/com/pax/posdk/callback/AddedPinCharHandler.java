/*
 * Forwards a "PIN character added" event to the optional PIN callback given at construction,
 * logging it first. The payload string and the payment listener are never read.
 */
package com.pax.posdk.callback;

import com.pax.posdk.PaxTransLink;
import com.pax.posdk.PaymentListener;
import com.pax.posdk.logging.FileLogger;

public class AddedPinCharHandler implements EventHandler<PaymentListener> {
	private PaxTransLink.EnterPinCallBack pinCallback;

	public AddedPinCharHandler(PaxTransLink.EnterPinCallBack pinCallback) {
		this.pinCallback = pinCallback;
	}

	@Override
	public void dispatch(String data, PaymentListener listener) {
		// With no callback supplied, the event is dropped and nothing is logged.
		if (pinCallback != null) {
			FileLogger.info("PaxTransLink", "onAddedPinCharacter");
			pinCallback.onAddedPinCharacter();
		}
	}
}
