/*
 * Holds a payment request's fields as strings and packs them by handing itself and the caller's
 * builder to PaymentRequestFormatter.format. The caller sets the fields it needs through the
 * setters and then calls pack. Nothing here checks, trims or converts a value, amounts included,
 * so every field reaches the formatter exactly as it was set.
 */
package com.pax.posdk.request;

import com.pax.posdk.request.format.PaymentRequestFormatter;

/**
 * Payment request, packed by PaymentRequestFormatter. Every field starts as "", so a packed frame
 * has empty fields rather than "null".
 */
public class TransPaymentRequest implements TransactionRequest {
    /**
     * The "" defaults hold only until a setter runs, because the setters store whatever they are
     * given, null included.
     */
    private String transType = "";
    private String tenderType = "";
    private String extData = "";
    /**
     * Like every other field, the amount fields are kept as text with no parsing, so a non-numeric
     * value is not caught at this point.
     */
    private String amount = "";
    private String tipAmt = "";
    private String cashBackAmt = "";
    private String surchargeAmt = "";
    private String taxAmt = "";
    private String ecrRefNum = "";
    private String invNum = "";
    private String authCode = "";
    private String origRefNum = "";
    private String zip = "";
    private String street = "";
    private String clerkID = "";
    private String poNum = "";

    @Override
    public String pack(StringBuilder out) {
        // The request and the caller's builder go to the formatter unchanged, and the formatter's
        // return value is passed back as the packed result.
        return PaymentRequestFormatter.format(this, out);
    }

    public String getTransType() {
        return this.transType;
    }

    /**
     * Each setter replaces the field outright, so calling it twice keeps only the last value.
     */
    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getTenderType() {
        return this.tenderType;
    }

    public void setTenderType(String tenderType) {
        this.tenderType = tenderType;
    }

    public String getExtData() {
        return this.extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTipAmt() {
        return this.tipAmt;
    }

    public void setTipAmt(String tipAmt) {
        this.tipAmt = tipAmt;
    }

    public String getCashBackAmt() {
        return this.cashBackAmt;
    }

    public void setCashBackAmt(String cashBackAmt) {
        this.cashBackAmt = cashBackAmt;
    }

    public String getSurchargeAmt() {
        return this.surchargeAmt;
    }

    public void setSurchargeAmt(String surchargeAmt) {
        this.surchargeAmt = surchargeAmt;
    }

    public String getTaxAmt() {
        return this.taxAmt;
    }

    public void setTaxAmt(String taxAmt) {
        this.taxAmt = taxAmt;
    }

    public String getECRRefNum() {
        return this.ecrRefNum;
    }

    public void setECRRefNum(String ecrRefNum) {
        this.ecrRefNum = ecrRefNum;
    }

    public String getInvNum() {
        return this.invNum;
    }

    public void setInvNum(String invNum) {
        this.invNum = invNum;
    }

    public String getAuthCode() {
        return this.authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getOrigRefNum() {
        return this.origRefNum;
    }

    public void setOrigRefNum(String origRefNum) {
        this.origRefNum = origRefNum;
    }

    public String getZip() {
        return this.zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getStreet() {
        return this.street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getClerkID() {
        return this.clerkID;
    }

    public void setClerkID(String clerkID) {
        this.clerkID = clerkID;
    }

    public String getPONum() {
        return this.poNum;
    }

    public void setPONum(String poNum) {
        this.poNum = poNum;
    }
}
