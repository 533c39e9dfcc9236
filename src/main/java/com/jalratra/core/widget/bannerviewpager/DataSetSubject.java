/*
 * Observer contract: subjects keep subscribers and push data-change notices to them.
 */
package com.jalratra.core.widget.bannerviewpager;

public interface DataSetSubject {
    void registerSubscriber(DataSetSubscriber subscriber); //注册订阅者
    void removeSubscriber(DataSetSubscriber subscriber); //移除订阅者
    void notifySubscriber(); //更新订阅者
}
