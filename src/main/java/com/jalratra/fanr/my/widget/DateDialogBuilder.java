/*
 * Builds and shows a date picker dialog entirely inside its constructors, so the builder object
 * keeps no state and is used only for that effect. Both constructors set a year limit of 100, a
 * fixed title, the picker type and the display pattern that matches it. They then try to seed a
 * start date parsed from a string and attach the caller's confirm listener before showing the
 * dialog. The second constructor also passes a centering flag to the dialog.
 */
package com.jalratra.fanr.my.widget;

import android.content.Context;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.jalratra.fanr.util.FunctionUtil;

public class DateDialogBuilder {
    private static final String DATE_FORMAT = "%s-%s-%s";
    private static final String TIME_FORMAT = "%s-%s-%s %s:%s";

    public DateDialogBuilder(Context context,String defaultDate, DateType type, OnSureLisener lisener) {
        DatePickDialog dialog = new DatePickDialog(context);
        dialog.setYearLimt(100);
        dialog.setTitle("选择时间");
        dialog.setType(type);
        // Any type other than year-month-day, year or year-month falls to the else branch, so
        // TYPE_YMDHM gets the minute-level pattern yyyy-MM-dd HH:mm.
        if (type == DateType.TYPE_YMD) {
            dialog.setMessageFormat("yyyy-MM-dd");
        } else if (type == DateType.TYPE_Y) {
            dialog.setMessageFormat("yyyy");
        } else if (type ==DateType.TYPE_YM) {
            dialog.setMessageFormat("yyyy-MM");
        }else{
            dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        }


        dialog.setOnChangeLisener(null);
        // Only YMD, YMDHM and Y seed a start date, each with its own parser; TYPE_YM sets none. A
        // null or unparseable defaultDate throws inside parse, the exception is swallowed, and
        // setStartDate is skipped.
        try {
            if (type == DateType.TYPE_YMD) {
                dialog.setStartDate(FunctionUtil.dateFormat.parse(defaultDate));
            }else if (type == DateType.TYPE_YMDHM) {
                dialog.setStartDate(FunctionUtil.timeFormat.parse(defaultDate));
            }else if(type == DateType.TYPE_Y){
                dialog.setStartDate(FunctionUtil.YEARFORMAT.parse(defaultDate));

            }

        } catch (Exception e) {
        }
        // The listener is attached before show, so a confirm tap can reach it as soon as the
        // dialog appears.
        dialog.setOnSureLisener(lisener);

        dialog.show();

    }

    /**
     * Same steps as the first constructor, except that setCenterFlag is applied right after the
     * type is set.
     */
    public DateDialogBuilder(Context context,String defaultDate, DateType type, OnSureLisener lisener,boolean centerFlag) {
        DatePickDialog dialog = new DatePickDialog(context);
        dialog.setYearLimt(100);
        dialog.setTitle("选择时间");
        dialog.setType(type);
        dialog.setCenterFlag(centerFlag);
        if (type == DateType.TYPE_YMD) {
            dialog.setMessageFormat("yyyy-MM-dd");
        } else if (type == DateType.TYPE_Y) {
            dialog.setMessageFormat("yyyy");
        } else if (type ==DateType.TYPE_YM) {
            dialog.setMessageFormat("yyyy-MM");
        }else{
            dialog.setMessageFormat("yyyy-MM-dd HH:mm");
        }


        dialog.setOnChangeLisener(null);
        try {
            if (type == DateType.TYPE_YMD) {
                dialog.setStartDate(FunctionUtil.dateFormat.parse(defaultDate));
            }else if (type == DateType.TYPE_YMDHM) {
                dialog.setStartDate(FunctionUtil.timeFormat.parse(defaultDate));
            }else if(type == DateType.TYPE_Y){
                dialog.setStartDate(FunctionUtil.YEARFORMAT.parse(defaultDate));

            }

        } catch (Exception e) {
        }
        dialog.setOnSureLisener(lisener);
        dialog.show();

    }


}
