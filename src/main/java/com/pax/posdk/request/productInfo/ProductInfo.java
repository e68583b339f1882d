/*
 * Carries the transaction-level part of a product-information request: one transaction discount
 * with its priority and stackable values, plus the list of ProductDetail line items.
 */
package com.pax.posdk.request.productInfo;

import java.util.List;

public class ProductInfo {
    /**
     * The discount strings default to "", while productDetails has no initializer and stays null
     * until setProductDetails is called.
     */
    private String transTotalDiscountAmount = "";
    private String transactionDiscName = "";
    private String transDiscountAmount = "";
    private String transDiscountPercentage = "";
    /**
     * These apply to the whole transaction; each ProductDetail has its own fields with the same
     * names.
     */
    private String priority = "";
    private String stackable = "";
    private List<ProductDetail> productDetails;

    public String getTransTotalDiscountAmount() {
        return transTotalDiscountAmount;
    }

    public void setTransTotalDiscountAmount(String transTotalDiscountAmount) {
        this.transTotalDiscountAmount = transTotalDiscountAmount;
    }

    public String getTransactionDiscName() {
        return transactionDiscName;
    }

    public void setTransactionDiscName(String transactionDiscName) {
        this.transactionDiscName = transactionDiscName;
    }

    public String getTransDiscountAmount() {
        return transDiscountAmount;
    }

    public void setTransDiscountAmount(String transDiscountAmount) {
        this.transDiscountAmount = transDiscountAmount;
    }

    public String getTransDiscountPercentage() {
        return transDiscountPercentage;
    }

    public void setTransDiscountPercentage(String transDiscountPercentage) {
        this.transDiscountPercentage = transDiscountPercentage;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getStackable() {
        return stackable;
    }

    public void setStackable(String stackable) {
        this.stackable = stackable;
    }

    public List<ProductDetail> getProductDetails() {
        return productDetails;
    }

    /**
     * Stores the list reference itself, so later changes made through the caller's list or through
     * getProductDetails show up in this object.
     */
    public void setProductDetails(List<ProductDetail> productDetails) {
        this.productDetails = productDetails;
    }
}
