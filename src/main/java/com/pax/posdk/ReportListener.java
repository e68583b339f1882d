/*
 * Listener for report transactions: only the base callbacks, ending with a TransReportResponse.
 */
package com.pax.posdk;

import com.pax.posdk.response.TransReportResponse;

public interface ReportListener extends BaseTransactionListener<TransReportResponse> {
}
