/*
 * Lets a pay request be posted now and run later. The constructor freezes all fifteen order values
 * into final fields, and run forwards them to the view in one call. Nothing is checked, so null
 * strings and zero amounts reach placeOrder exactly as given.
 */
package com.u2.sdk.view;

/**
 * Captures fifteen values and passes them unchanged, in declaration order, to
 * topUpView.placeOrder when run. view is the receiving view. Constructor argument
 * order must match that method's parameter order.
 */
public final class PayRunnable implements Runnable {
    private final topUpView view;
    private final int way;
    private final String payType;
    private final int appId;
    private final String username;
    private final double price;
    private final String gameId;
    private final String agentId;
    private final String imei;
    private final double ttb;
    private final double djq;
    private final String orderId;
    private final String roleId;
    private final String serverId;
    private final String productName;
    private final String productDesc;

    /**
     * The doubles ttb and djq sit between imei and orderId, and price sits between username and
     * gameId. Swapping neighbours of the same type still compiles, but it silently sends the wrong
     * values to placeOrder.
     */
    public PayRunnable(topUpView view, int way, String payType, int appId, String username, double price, String gameId, String agentId, String imei, double ttb, double djq, String orderId, String roleId, String serverId, String productName, String productDesc) {
        this.view = view;
        this.way = way;
        this.payType = payType;
        this.appId = appId;
        this.username = username;
        this.price = price;
        this.gameId = gameId;
        this.agentId = agentId;
        this.imei = imei;
        this.ttb = ttb;
        this.djq = djq;
        this.orderId = orderId;
        this.roleId = roleId;
        this.serverId = serverId;
        this.productName = productName;
        this.productDesc = productDesc;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each run repeats the same call with the same values, so running one instance twice
        // places the order twice.
        this.view.placeOrder(this.way, this.payType, this.appId, this.username, this.price, this.gameId, this.agentId, this.imei, this.ttb, this.djq, this.orderId, this.roleId, this.serverId, this.productName, this.productDesc);
    }
}
