/*
 * Plain holder for one purchase: six string fields with getters and setters that neither check nor
 * convert, so price stays whatever text the game set. toString quotes every field, and an unset
 * field prints as null. For example, setting only price to "6" gives price='6' and roleId='null'.
 */
package com.cyvifen.sdk.open;

/**
 * One purchase, filled by the game.
 */
public class CyvifenOrderInfo {
    private String roleId;
    private String serverId;
    private String price;
    private String productName;
    private String productDesc;
    private String orderID;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    @Override
    public String toString() {
        return "CyvifenOrderInfo{roleId='" + roleId + "', serverId='" + serverId + "', price='" + price
                + "', productName='" + productName + "', productDesc='" + productDesc + "', orderID='" + orderID + "'}";
    }
}
