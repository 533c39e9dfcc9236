package com.jalratra.fanr.model;

/**
 * The route change a web page reports through the "router" bridge call, read with Gson. The
 * screens look at the path the page moved to.
 */
public class H5RouterModel {

    private Route to;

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
