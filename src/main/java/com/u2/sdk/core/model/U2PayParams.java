/*
 * Immutable purchase fields that the game passes to requestPay, which hands them on to the top-up
 * view. Price stays a string, and nothing here checks any field.
 */
package com.u2.sdk.core.model;

/**
 * One purchase as the game asks for it.
 */
public class U2PayParams {
    public final String roleId;
    public final String price;
    public final String serverId;
    public final String productName;
    public final String productDesc;
    public final String orderId;

    public U2PayParams(String roleId, String price, String serverId, String productName, String productDesc, String orderId) {
        this.roleId = roleId;
        this.price = price;
        this.serverId = serverId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.orderId = orderId;
    }
}
