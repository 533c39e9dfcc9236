package com.jalratra.core.data.model;

/**
 * Envelope every Rx response model extends. GsonResponseBodyConverter reads status and message
 * before it hands the parsed model on.
 */
public class NewCommonResponse {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
