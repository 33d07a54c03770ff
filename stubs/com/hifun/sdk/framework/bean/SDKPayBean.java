// Stands in for the game's SDK framework (com.hifun.*): the PAY command; the price is in fen.
package com.hifun.sdk.framework.bean;

import com.hifun.sdk.framework.SDKComnd;

public class SDKPayBean extends SDKBean {
    private final String goodsID;
    private final String goodsName;
    private final int price;
    private final String orderID;

    public SDKPayBean(String goodsID, String goodsName, int price, String orderID, Listener listener) {
        super(SDKComnd.PAY, listener);
        this.goodsID = goodsID;
        this.goodsName = goodsName;
        this.price = price;
        this.orderID = orderID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getPrice() {
        return price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void onSuccess() {
        listener.onResult("success", null);
    }
}
