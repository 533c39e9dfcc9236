/*
 * Wraps a ViewPager and a dot indicator in one FrameLayout to show an endlessly swipeable,
 * auto-advancing banner. The adapter reports many copies of its data and the pager starts in the
 * middle. Each selected page is reduced modulo the real item count to pick the indicator dot. A
 * Handler posts a delayed message every mAutoRollingTime milliseconds to advance one page while
 * the pager is idle, and window visibility changes stop and restart that loop. setAdapter supplies
 * the adapter that paging and the rolling loop read.
 */
package com.jalratra.core.widget.bannerviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.jalratra.core.R;

public class BannerViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private ViewpagerIndicator mIndicator;
    private ViewPagerAdapter mAdapter;
    private VPHandler mHandler;
    private Context mContext;
    private boolean isAutoRolling = true;
    /**
     * Delay in milliseconds between automatic page advances.
     */
    private int mAutoRollingTime = 3000;
    /**
     * Only DRAGGING and IDLE are recorded, so while the pager settles after a drag this still
     * reads DRAGGING and the rolling tick skips its advance.
     */
    private int mViewPagerScrollState;
    private int mLimit = 1;
    private int mCurrentPosition;           //当前item的position
    private boolean isFirstVisible;          // 第一次可见时是否跳过自动轮播的标志
    public BannerViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        initView();
        // Created after initView on the constructing thread, whose Looper the no-argument Handler
        // uses.
        if (mHandler == null)
            mHandler = new VPHandler();
    }

    public BannerViewPager(Context context) {
        this(context, null);
    }

    private void initView() {
        mViewPager = new ViewPager(mContext);
        ViewPager.LayoutParams params = new ViewPager.LayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        mViewPager.setLayoutParams(params);
        //告诉ViewPager的父布局不要拦截touch事件
        mViewPager.requestDisallowInterceptTouchEvent(true);

        mIndicator = new ViewpagerIndicator(mContext);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.rcv_header_banner_point_contain_margin_bottom);
        mIndicator.setLayoutParams(layoutParams);
        isFirstVisible = true;  // 设置默认初始化值
    }

    public void setAdapter(ViewPagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(mLimit);
        this.mAdapter = adapter;
        // 设置当前item
        mViewPager.setCurrentItem(mAdapter.getCount() / 2, false);

        //订阅(观察)者模式，更新indicator数量
        this.mAdapter.registerSubscriber(new DataSetSubscriber() {
            @Override
            public void update(int count) {
                mIndicator.setItemCount(count);
            }
        });
        // The pager is added before the indicator so the dots draw above the pages.
        addView(mViewPager);
        addView(mIndicator);
        if (isAutoRolling) {
            // Clearing pending ticks first keeps only one rolling loop alive.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendMessageDelayed(Message.obtain(), mAutoRollingTime);
        }
        // This notification reaches the subscriber registered above, which sets the indicator's
        // dot count from the real item count.
        mAdapter.notifyDataSetChanged();

    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            // 重新设置当前item
            mViewPager.setCurrentItem(mAdapter.getCount() / 2, false);
        }
    }

    // 移除viewpager的所有view
    public void removeViewpagerAllView() {
        if(mViewPager!=null){
            mViewPager.removeAllViews();
        }
    }

    /**
     * @param limit 设置预先加载左右几个item界面
     */
    public void setOffscreenPageLimit(int limit) {
        this.mLimit = limit;
        mViewPager.setOffscreenPageLimit(mLimit);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        mViewPager.setCurrentItem(item, smoothScroll);
    }

    /**
     * @param currentItem Indicator对应的item
     */
    private void setCurrentPosition(int currentItem) {
        mIndicator.setCurrentItem(currentItem);
    }

    /**
     * @param isAutoRolling 是否自动轮播
     */
    public void setAutoRolling(boolean isAutoRolling) {
        this.isAutoRolling = isAutoRolling;
        // Re-enabling does not post a tick here; the next loop starts on a later setAdapter or
        // when the window becomes visible again.
        if (!isAutoRolling) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * @param mAutoRollingTime 自动轮播间隔时间
     */
    public void setAutoRollingTime(int mAutoRollingTime) {
        // Read each time a tick is posted, so a new value applies from the next scheduled advance.
        this.mAutoRollingTime = mAutoRollingTime;
    }

    /**
     * @param pointShapeSelector 自定义Indicator点的样式
     * @param isStandSize        是否为标准长宽的界面
     */
    public void setIndicatorPointPicture(int pointShapeSelector, boolean isStandSize) {
        mIndicator.setPointViewPicture(pointShapeSelector, isStandSize);
    }

    /**
     * @param size 设置item之间的间距
     */
    public void setIndicatorItemMarginLeft_right(int size) {
        mIndicator.setMarginLeft_right(size);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        // With 3 banners, page 1082 gives 1082 % 2160 = 1082, then 1082 % 3 = 2, the third dot.
        setCurrentPosition(mCurrentPosition % mAdapter.getCount() % mIndicator.getItemCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {     //手指正在拖动页面
            mViewPagerScrollState = ViewPager.SCROLL_STATE_DRAGGING;
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {     //完全静止
            mViewPagerScrollState = ViewPager.SCROLL_STATE_IDLE;
        }
    }


    /**
     * 轮播图所在view 从可见变为不可见，需要停止轮播，变为可见之后再次开始轮播
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if(!isAutoRolling){ // 不需要轮播
            return ;
        }
        if (visibility != View.VISIBLE) { // 界面不可见，停止轮播
            mHandler.removeCallbacksAndMessages(null);
        } else {
            // The first VISIBLE is skipped because setAdapter already posts the first tick when
            // rolling is on.
            if(isFirstVisible){ // 首次可见时不重新开始轮播
                isFirstVisible = false ;
            }else if (mAdapter != null){
                mHandler.sendMessageDelayed(Message.obtain(), mAutoRollingTime);
            }
        }
    }

    static class SaveState extends BaseSavedState {
        int currentPosition;

        SaveState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        SaveState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPosition);
        }

        public static final Creator CREATOR = new Creator<SaveState>() {

            @Override
            public SaveState createFromParcel(Parcel source) {
                return new SaveState(source);
            }

            @Override
            public SaveState[] newArray(int size) {
                return new SaveState[size];
            }
        };

    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SaveState saveState = new SaveState(superState);
        // Only the pager position is saved; the adapter and the rolling settings are not.
        saveState.currentPosition = mCurrentPosition;
        return saveState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the SaveState built by onSaveInstanceState.
        SaveState savedState = (SaveState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Restores the saved raw page index, not the dot index.
        mViewPager.setCurrentItem(savedState.currentPosition);
    }

    private class VPHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A drag or a settling scroll skips this advance, but the loop still re-posts itself
            // below.
            if (mViewPagerScrollState == ViewPager.SCROLL_STATE_IDLE) {
                // At the last page the pager jumps back to page 0 without animation instead of
                // scrolling past the end.
                if (mCurrentPosition == mAdapter.getCount() - 1)
                    mViewPager.setCurrentItem(0, false);
                else
                    mViewPager.setCurrentItem(mCurrentPosition + 1, true);
            }
            // Re-posting unconditionally keeps the loop running until removeCallbacksAndMessages
            // clears it.
            mHandler.sendMessageDelayed(Message.obtain(), mAutoRollingTime);
        }
    }
}
