/*
 * Holds the id of the user whose picture is asked for. A null id is left out of the JSON.
 */
package com.jalratra.core.data.model;

public class PersonalPicRequest {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
