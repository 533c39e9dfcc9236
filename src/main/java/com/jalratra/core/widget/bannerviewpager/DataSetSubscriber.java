/*
 * Receives a count each time a subject it registered with notifies.
 */
package com.jalratra.core.widget.bannerviewpager;

public interface DataSetSubscriber {
    void update(int count);  //订阅者接受更新消息
}
