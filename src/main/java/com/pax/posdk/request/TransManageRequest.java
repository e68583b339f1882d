/*
 * Describes a manage command and packs it through Packer.Util.packRequest. That call maps the
 * trans type to a code and picks that code's packer from a map built on each call. It then frames
 * the output as STX, code, FS, 1.38, the packer's fields, ETX and an LRC. An empty trans type
 * gives REQUEST_NOT_SET, and a code outside the map gives TENDER_TYPE_ERROR; in both cases nothing
 * is appended to out.
 */
package com.pax.posdk.request;

import com.pax.posdk.request.format.ManageFieldsPacker;
import com.pax.posdk.request.format.Packer;
import com.pax.posdk.request.format.SuccessManagePacker;

import java.util.HashMap;
import java.util.Map;

public class TransManageRequest implements TransactionRequest {
    private String transType;
    private String safMode = "";
    private String startDateTime = "";
    private String endDateTime = "";
    private String durationInDays = "";
    /**
     * Defaults to "9999" and is written unchanged as the fifth field by ManageFieldsPacker, so the
     * field is never empty unless a caller clears it.
     */
    private String maxNumber = "9999";
    private String totalCeilingAmount = "";
    private String ceilingAmountPerCardType = "";
    private String HALOPerCardType = "";

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTransType() {
        return this.transType;
    }

    public String getSAFMode() {
        return this.safMode;
    }

    public void setSAFMode(String SAFMode) {
        this.safMode = SAFMode;
    }

    public String getStartDateTime() {
        return this.startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return this.endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getDurationInDays() {
        return this.durationInDays;
    }

    public void setDurationInDays(String durationInDays) {
        this.durationInDays = durationInDays;
    }

    public String getMaxNumber() {
        return this.maxNumber;
    }

    public void setMaxNumber(String maxNumber) {
        this.maxNumber = maxNumber;
    }

    public String getTotalCeilingAmount() {
        return this.totalCeilingAmount;
    }

    public void setTotalCeilingAmount(String totalCeilingAmount) {
        this.totalCeilingAmount = totalCeilingAmount;
    }

    public String getCeilingAmountPerCardType() {
        return this.ceilingAmountPerCardType;
    }

    public void setCeilingAmountPerCardType(String ceilingAmountPerCardType) {
        this.ceilingAmountPerCardType = ceilingAmountPerCardType;
    }

    public String getHALOPerCardType() {
        return this.HALOPerCardType;
    }

    public void setHALOPerCardType(String HALOPerCardType) {
        this.HALOPerCardType = HALOPerCardType;
    }

    @Override
    public String pack(StringBuilder out) {
        // A54 writes all eleven manage fields from this object, while A00 writes no fields and
        // leaves only the code and version in the frame. Any other code fails the containsKey
        // check and returns TENDER_TYPE_ERROR.
        Map<String, Packer> formatters = new HashMap<String, Packer>() {
            {
                put("A54", new ManageFieldsPacker());
                put("A00", new SuccessManagePacker());
            }
        };
        // Returns the chosen packer's status, and on that path the framed bytes have already been
        // appended to out.
        return Packer.Util.packRequest(getTransType(), this, formatters, out);
    }
}
