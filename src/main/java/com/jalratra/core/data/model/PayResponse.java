package com.jalratra.core.data.model;

import com.jalratra.core.utils.wechat.PayContent;

/**
 * pay / pay_weixin_app: error 1 means the order can be paid; data holds the WeChat pay request.
 */
public class PayResponse extends NewCommonResponse {
    private int error;
    private String price;
    private PayContent data;

    public int getError() {
        return error;
    }

    public String price() {
        return price;
    }

    public PayContent getData() {
        return data;
    }
}
