package com.jalratra.fanr.model;

/**
 * One tab of the user centre pagers: its title and the type handed to the tab's page.
 */
public class UserCenterTabModel {

    private String name;
    private int type;

    public UserCenterTabModel(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
