// Stand-in for com.codbking.widget.bean.DateType (codbking DatePicker, not served):
// which fields DatePickDialog asks for.
package com.codbking.widget.bean;

public enum DateType {
    /** year, month, day */
    TYPE_YMD,
    /** year, month, day, hour, minute */
    TYPE_YMDHM,
    /** year */
    TYPE_Y,
    /** year, month */
    TYPE_YM
}
