/*
 * Event asking listeners to show a new count for the item with the given id, tagged with the
 * module the count belongs to.
 */
package com.jalratra.fanr.event;

public class UpdateIndicatorDetailCount {
    /**
     * Values for moduleType; only 2 and 3 are defined here.
     */
    public static final int MODULE_GOODS = 2;
    public static final int MODULE_COLLECTION = 3;

    private int id;
    private int count;
    private int moduleType;

    public UpdateIndicatorDetailCount(int id, int count, int moduleType) {
        this.id = id;
        this.count = count;
        this.moduleType = moduleType;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public int getModuleType() {
        return moduleType;
    }
}
