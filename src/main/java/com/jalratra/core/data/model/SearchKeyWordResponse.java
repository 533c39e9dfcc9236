/*
 * Both lists hold items of the same shape, each a single string value. Either list is null when
 * the reply lacks its key.
 */
package com.jalratra.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Keyword suggestions: index / getUserSearch fills data, index / getBbsSearch fills bbsData.
 */
public class SearchKeyWordResponse extends NewCommonResponse {
    private List<Data> data;
    /**
     * Maps the JSON key "bbsData" onto this field. Without it, Gson would look for the key
     * "bBsData" and leave the list null.
     */
    @SerializedName("bbsData")
    private List<Data> bBsData;

    public List<Data> getData() {
        return data;
    }

    public List<Data> getBBsData() {
        return bBsData;
    }

    public static class Data {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
