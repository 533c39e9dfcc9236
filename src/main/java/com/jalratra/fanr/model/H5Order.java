package com.jalratra.fanr.model;

/**
 * The order a web page hands over through the "payOrder" bridge call, read with Gson.
 */
public class H5Order {

    private String orderId;
    private String price;
    private String paySn;

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public String getPaySn() {
        return paySn;
    }
}
