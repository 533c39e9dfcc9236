package com.jalratra.fanr.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The route change a web page reports through the "router" bridge call, read with Gson. The
 * screens look at the path the page moved to.
 */
public class H5RouterModel {

    private Route to;

    /** The page's message, or null when it is empty or malformed. */
    public static H5RouterModel parse(String data) {
        try {
            return new Gson().fromJson(data, H5RouterModel.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public Route getTo() {
        return to;
    }

    public static class Route {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
