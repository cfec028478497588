/*
 * Mutable holder for one purchase: product id, name and description, an int amount, free-form
 * extra text and the RoleInfo it is bought for, each reached only through its own getter and
 * setter.
 */
package com.brireren.sdk.bean;

/**
 * 支付信息
 */
public class PayInfo {
    /**
     * Kept as a plain int with no unit fixed here; EventCountUtils.pay hands this number on
     * unchanged.
     */
    private int amount;
    private String extraInfo;
    private String productDesc;
    private String productId;
    private String productName;
    private RoleInfo roleInfo;

    public int getAmount() {
        return amount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public String toString() {
        // One field per line, so an unset field prints as the word null and roleInfo prints
        // through its own toString.
        return "productId: " + productId + "\n" +
                "productName: " + productName + "\n" +
                "productDesc: " + productDesc + "\n" +
                "amount: " + amount + "\n" +
                "extraInfo: " + extraInfo + "\n" +
                "roleInfo: " + roleInfo + "\n";
    }
}
