/*
 * Home refresh event with one flag, which stays false unless setFromH5Publish is called before the
 * event is posted.
 */
package com.jalratra.fanr.event;

/** 首页刷新，添加tag参数 ： H5页面调用是否来自发布外链页 **/
public class HomePagerRefreshData {
    private boolean isFromH5Publish;

    public boolean isFromH5Publish() {
        return isFromH5Publish;
    }

    public void setFromH5Publish(boolean fromH5Publish) {
        isFromH5Publish = fromH5Publish;
    }
}
