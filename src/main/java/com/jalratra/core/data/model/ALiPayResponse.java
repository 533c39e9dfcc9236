package com.jalratra.core.data.model;

/**
 * pay / pay_alipay_app: error 1 means the order can be paid; data is the Alipay order string.
 */
public class ALiPayResponse extends NewCommonResponse {
    private int error;
    private String price;
    private String data;

    public int getError() {
        return error;
    }

    public String price() {
        return price;
    }

    public String getData() {
        return data;
    }
}
