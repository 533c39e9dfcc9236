/*
 * Holds one order id. While id is null, Gson writes no id field.
 */
package com.jalratra.core.data.model;

public class OrderDetailRequest {
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
