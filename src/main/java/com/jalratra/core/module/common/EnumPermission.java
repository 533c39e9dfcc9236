/*
 * Two permission levels, each carrying a fixed string exposed through getValue.
 */
package com.jalratra.core.module.common;

/**
 * <p>描述：权限等级</p>
 */
public enum EnumPermission {
    TOURIST("--"), REGISTER("00");
    EnumPermission(String s) {
        value = s;
    }
    private String value;

    public String getValue() {
        return value;
    }
}
