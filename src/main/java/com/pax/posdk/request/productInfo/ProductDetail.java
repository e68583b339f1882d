/*
 * Holds one line item of a product-information request as flat string properties with plain
 * getters and setters: identity (code, name, variation, notes), price, quantity and unit, one
 * discount, one tax and one modifier. Every field starts as the empty string, so an unset property
 * reads as "" rather than null. Nothing here parses, checks or converts a value. ProductInfo
 * collects these objects in its productDetails list.
 */
package com.pax.posdk.request.productInfo;

public class ProductDetail {
    private String productCode = "";
    private String productName = "";
    /**
     * Price, quantity and every amount and percentage below are kept as text, so their number
     * format is whatever the caller supplies; no arithmetic happens in this class.
     */
    private String price = "";
    private String quantity = "";
    private String measurementUnit = "";
    /**
     * One discount per item: name, amount, percentage and type are four independent strings, and
     * nothing ties the amount to the percentage or requires either to be set.
     */
    private String productDiscountName = "";
    private String productDiscountAmount = "";
    private String productDiscountPercentage = "";
    private String productDiscountType = "";
    /**
     * These two have the same names as the transaction-level pair in ProductInfo, and each object
     * keeps its own copy, so setting one never changes the other.
     */
    private String priority = "";
    private String stackable = "";
    /**
     * The tax group mirrors the discount group: a name, an amount, a percentage and a type, each
     * stored without validation.
     */
    private String productTaxName = "";
    private String productTaxAmount = "";
    private String productTaxPercentage = "";
    /**
     * The field, getter and setter all use the spelling prodcutTaxType, so callers must use that
     * exact spelling to reach this value.
     */
    private String prodcutTaxType = "";
    private String productVariation = "";
    /**
     * Only one modifier fits per item: name, value and price are single strings, not a list.
     */
    private String modifierName = "";
    private String modifierValue = "";
    private String modifierPrice = "";
    private String productNotes = "";

    public String getProductCode() {
        return productCode;
    }

    /**
     * Each setter in this class stores its argument as given, including null, which replaces the
     * empty-string default.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMeasurementUnit() {
        return measurementUnit;
    }

    public void setMeasurementUnit(String measurementUnit) {
        this.measurementUnit = measurementUnit;
    }

    public String getProductDiscountName() {
        return productDiscountName;
    }

    public void setProductDiscountName(String productDiscountName) {
        this.productDiscountName = productDiscountName;
    }

    public String getProductDiscountAmount() {
        return productDiscountAmount;
    }

    public void setProductDiscountAmount(String productDiscountAmount) {
        this.productDiscountAmount = productDiscountAmount;
    }

    public String getProductDiscountPercentage() {
        return productDiscountPercentage;
    }

    public void setProductDiscountPercentage(String productDiscountPercentage) {
        this.productDiscountPercentage = productDiscountPercentage;
    }

    public String getProductDiscountType() {
        return productDiscountType;
    }

    public void setProductDiscountType(String productDiscountType) {
        this.productDiscountType = productDiscountType;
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

    public String getProductTaxName() {
        return productTaxName;
    }

    public void setProductTaxName(String productTaxName) {
        this.productTaxName = productTaxName;
    }

    public String getProductTaxAmount() {
        return productTaxAmount;
    }

    public void setProductTaxAmount(String productTaxAmount) {
        this.productTaxAmount = productTaxAmount;
    }

    public String getProductTaxPercentage() {
        return productTaxPercentage;
    }

    public void setProductTaxPercentage(String productTaxPercentage) {
        this.productTaxPercentage = productTaxPercentage;
    }

    public String getProdcutTaxType() {
        return prodcutTaxType;
    }

    public void setProdcutTaxType(String prodcutTaxType) {
        this.prodcutTaxType = prodcutTaxType;
    }

    public String getModifierName() {
        return modifierName;
    }

    public void setModifierName(String modifierName) {
        this.modifierName = modifierName;
    }

    public String getModifierValue() {
        return modifierValue;
    }

    public void setModifierValue(String modifierValue) {
        this.modifierValue = modifierValue;
    }

    public String getModifierPrice() {
        return modifierPrice;
    }

    public void setModifierPrice(String modifierPrice) {
        this.modifierPrice = modifierPrice;
    }

    public String getProductVariation() {
        return productVariation;
    }

    public void setProductVariation(String productVariation) {
        this.productVariation = productVariation;
    }

    public String getProductNotes() {
        return productNotes;
    }

    public void setProductNotes(String productNotes) {
        this.productNotes = productNotes;
    }
}
