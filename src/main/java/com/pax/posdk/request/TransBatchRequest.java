/*
 * Holds the settings for a batch command and serializes it through BatchPacker.packBatch, which
 * frames the message as STX, code, FS, version 1.38, per-code fields, ETX and an LRC. ExtData
 * supplies MM_ID and MM_Name for code B00.
 */
package com.pax.posdk.request;

import com.pax.posdk.request.format.BatchPacker;

import java.io.Serializable;

public class TransBatchRequest implements TransactionRequest, Serializable{
    private static final long serialVersionUID = 1L;
    private String transType = "";
    /**
     * Defaults to "0" and is written only for codes B08 and B10.
     */
    private String safIndicator = "0";
    private String ExtData = "";

    @Override
    public String pack(StringBuilder out) {
        return BatchPacker.packBatch(this, out);
    }

    public String getTransType() {
        return this.transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getExtData() {
        return this.ExtData;
    }

    public void setExtData(String ExtData) {
        this.ExtData = ExtData;
    }

    public String getSAFIndicator() {
        return this.safIndicator;
    }

    public void setSAFIndicator(String saf) {
        this.safIndicator = saf;
    }
}
