/*
 * Listener for management transactions: only the base callbacks, ending with a
 * TransManageResponse.
 */
package com.pax.posdk;

import com.pax.posdk.response.TransManageResponse;

public interface ManageListener extends BaseTransactionListener<TransManageResponse> {
}
