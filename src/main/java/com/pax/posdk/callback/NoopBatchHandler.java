/*
 * A batch handler that discards every event; its dispatch body is empty.
 */
package com.pax.posdk.callback;

import com.pax.posdk.BatchListener;

public class NoopBatchHandler implements EventHandler<BatchListener> {
	@Override
	public void dispatch(String content, BatchListener listener) {

	}
}
