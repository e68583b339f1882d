package com.pax.posdk.request;

/**
 * Each request type appends its encoding to out and returns a status string.
 */
public interface TransactionRequest {
    String pack(StringBuilder out);
}
