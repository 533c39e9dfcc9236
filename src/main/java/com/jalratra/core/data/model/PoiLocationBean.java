/*
 * A mutable holder with a getter and setter for each of four string fields. Values stay null until
 * they are set.
 */
package com.jalratra.core.data.model;

/**
 * One place of a POI search, as the location list shows it.
 */
public class PoiLocationBean {
    private String title;
    private String snippet;
    private String city;
    private String ad;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }
}
