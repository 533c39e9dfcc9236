package com.jalratra.fanr.my.model;

/**
 * Posted on the EventBus by WXEntryActivity when WeChat answers a login request. err is 0 when
 * the user agreed, and msg then holds the code to exchange for a token; any other err is a
 * failure or a cancel.
 */
public class LoginCallback {

    private int err;
    private String msg;

    public LoginCallback(int err, String msg) {
        this.err = err;
        this.msg = msg;
    }

    public int getErr() {
        return err;
    }

    public String getMsg() {
        return msg;
    }
}
