/*
 * Base banner adapter that reports each data-set change to its registered subscribers, passing the
 * count divided by MULTIPLE_OF_DATA.
 */
package com.jalratra.core.widget.bannerviewpager;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播使用的viewpager适配器
 */
public abstract class ViewPagerAdapter extends PagerAdapter implements DataSetSubject{

    private List<DataSetSubscriber> mSubscriber = new ArrayList<>();
    /**
     * Subclasses multiply their item count by this, so with 3 items getCount is 2160 and
     * subscribers receive 3.
     */
    public static final int MULTIPLE_OF_DATA = 720;  //把list放大720倍

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after the pager itself has been notified.
        notifySubscriber(); //数据更新时，通知订阅者，然后订阅者调用update方法
    }

    @Override
    public void registerSubscriber(DataSetSubscriber subscriber) {
        mSubscriber.add(subscriber);
    }

    @Override
    public void removeSubscriber(DataSetSubscriber subscriber) {
        mSubscriber.remove(subscriber);
    }

    @Override
    public void notifySubscriber() {
        for (DataSetSubscriber subscriber : mSubscriber) {
            subscriber.update(getCount()/MULTIPLE_OF_DATA);
        }
    }
}
