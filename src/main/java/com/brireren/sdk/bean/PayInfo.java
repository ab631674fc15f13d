/*
 * Holds the purchase parameters a game passes in for one payment. Callers fill it through setters
 * and read it through getters, and toString prints every field, including count and the nested
 * role, for logging.
 */
package com.brireren.sdk.bean;

/**
 * 支付参数。amount 为支付金额，count 为商品数量；游戏可能传入 null，此时金额按 0 计。
 */
public class PayInfo {
    /**
     * Boxed so that an amount the game never sets stays null instead of silently becoming 0.
     */
    private Integer amount;
    private Integer count;
    private String productId;
    private String productName;
    private String productDesc;
    private String extraInfo;
    private RoleInfo roleInfo;

    /**
     * Callers such as EventCountUtils.pay read only this int form, so they never unbox a null
     * themselves.
     */
    public int getAmount() {
        return amount == null ? 0 : amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset amount shows as null here even though getAmount
        // reports 0.
        return "PayInfo{amount=" + amount + ", count=" + count + ", productId='" + productId
                + "', productName='" + productName + "', productDesc='" + productDesc
                + "', extraInfo='" + extraInfo + "', roleInfo=" + roleInfo + "}";
    }
}
