package com.jalratra.core.data.model;

/**
 * JSON body of statistics/bbsStatistics: the post that was shared.
 */
public class SendShareInfoRequest {
    private String bbsId;

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }
}
