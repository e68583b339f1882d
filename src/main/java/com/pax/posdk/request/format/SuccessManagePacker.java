package com.pax.posdk.request.format;

import com.pax.posdk.request.TransManageRequest;
import com.pax.posdk.request.TransactionRequest;

public class SuccessManagePacker implements ManagePacker {
    /**
     * Appends nothing, so an A00 frame holds only the code and version. It always returns SUCCESS.
     */
    public String packSuccess(TransManageRequest req, StringBuilder out) {
        return "SUCCESS";
    }

    @Override
    public String pack(TransactionRequest req, StringBuilder out) {
        return this.packSuccess((TransManageRequest) req, out);
    }
}
