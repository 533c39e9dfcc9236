package com.jalratra.fanr.model;

/**
 * The topic a web page hands over through the "toPulishBbs" bridge call, read with Gson.
 */
public class H5Topic {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
