/*
 * Common contract: every response decodes a raw string and records its result.
 */
package com.pax.posdk.response;

public interface TransactionResponse {
    void unpack(String responseString);
    void setResultCode(String rc);
    void setResultTxt(String rt);
}
