/*
 * Contract for views that switch alpha changes on press and on disable.
 */
package com.jalratra.fanr.my.widget;

public interface QMUIAlphaViewInf {

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress);

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable);

}
