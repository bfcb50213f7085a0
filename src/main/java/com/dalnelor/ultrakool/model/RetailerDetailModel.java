/*
 * A mutable bean filled field by field through setters, with every value kept as a String. A
 * retailer row uses the retailer fields and a stock row uses the product fields. The other half of
 * a row stays null unless something sets it.
 */
package com.dalnelor.ultrakool.model;

/**
 * One row of the salesman screens: a retailer (get_retailer) or a product in stock
 * (salesman_stock, get_retailer_detail).
 */
public class RetailerDetailModel {
    /**
     * The two groups of fields are independent, and a setter on one group never touches the other.
     */
    private String retailerId, retailerName, email, phone, address, lat, lng;
    private String productId, productCode, productName, description, qty;
    /**
     * Starts as an empty string instead of null, so reading it gives a String until a setter
     * stores something else.
     */
    private String transferQty = "";

    /**
     * The product id: the stock rows this is logged for carry no other id.
     */
    public String getId() {
        return productId;
    }

    public String getRetailerId() {
        return retailerId;
    }

    public void setRetailerId(String retailerId) {
        this.retailerId = retailerId;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public void setRetailerName(String retailerName) {
        this.retailerName = retailerName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * getId and getProductId both return this same value.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The stock count is held as text, so callers that need a number parse it themselves.
     */
    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    /**
     * The quantity typed in the row's Qty field for the stock transfer.
     */
    public String getTransferQty() {
        return transferQty;
    }

    public void setTransferQty(String transferQty) {
        this.transferQty = transferQty;
    }
}
