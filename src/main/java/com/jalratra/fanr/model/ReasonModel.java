/*
 * A report reason: the display name is fixed by the constructor, and the selection flag starts
 * false until ReportActivity changes it.
 */
package com.jalratra.fanr.model;

/**
 * 举报原因：名称和是否选中
 */
public class ReasonModel {

    private String name;
    private boolean select;

    public ReasonModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
