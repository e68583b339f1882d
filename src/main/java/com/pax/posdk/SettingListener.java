/*
 * Listener for setting transactions: only the base callbacks, ending with a TransSettingResponse.
 */
package com.pax.posdk;

import com.pax.posdk.response.TransSettingResponse;

public interface SettingListener extends BaseTransactionListener<TransSettingResponse> {
}
