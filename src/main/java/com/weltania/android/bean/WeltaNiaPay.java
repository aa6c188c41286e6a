/*
 * Holds one purchase order as text fields filled through chained setters, each returning the same
 * object. Only extInfo has a getter. WeltaNiaChannel.onPay turns the whole order into JSON with
 * BRJson.toJson, which reads the private fields by reflection, and then hands this same object
 * back to onPayFinished.
 */
package com.weltania.android.bean;

/**
 * A purchase order; the price is in cents.
 */
public class WeltaNiaPay {
    /**
     * Each field name becomes a JSON key the payment service receives, so renaming a field changes
     * the order it sees. A field left unset stays null and drops out of that JSON. Counts, prices
     * and rates are all text.
     */
    private String extInfo, productId, productName, productDesc, productCount, productPrice, currencyName,
        exchangeRate, roleId, roleName, serverId, serverName;

    public String getExtInfo() {
        return extInfo;
    }

    public WeltaNiaPay setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public WeltaNiaPay setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public WeltaNiaPay setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public WeltaNiaPay setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public WeltaNiaPay setProductCount(String productCount) {
        this.productCount = productCount;
        return this;
    }

    public WeltaNiaPay setProductPrice(String productPrice) {
        this.productPrice = productPrice;
        return this;
    }

    public WeltaNiaPay setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
        return this;
    }

    public WeltaNiaPay setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
        return this;
    }

    public WeltaNiaPay setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public WeltaNiaPay setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public WeltaNiaPay setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public WeltaNiaPay setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }
}
