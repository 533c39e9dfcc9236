// Stand-in for net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator (MagicIndicator, not served):
// a row of the adapter's title views (in getTitleContainer(), a LinearLayout) with the adapter's
// indicator drawn over it. Adjust mode shares the width out evenly; otherwise the titles keep their
// width and the row scrolls sideways to keep the current title in view (centred with pivot scroll).
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's CommonNavigator, this stub always draws the indicator over the titles, with
 * no setIndicatorOnTop to put it beneath them, and it has no setFollowTouch, setSkimOver or scroll
 * pivot setters.
 */
public class CommonNavigator extends FrameLayout {

    private final LinearLayout mTitleContainer;
    /** The titles with the indicator over them, so both scroll together. */
    private final FrameLayout mContent;
    private HorizontalScrollView mScrollView;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private boolean mEnablePivotScroll;
    private boolean mAttached;
    private int mCurrentIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private float mLastScrollPosition;
    /** How far each title is the current one (0..1), as last told to it. */
    private float[] mEnterPercents = new float[0];
    private List<Rect> mTitleBounds = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mAttached) {
                build();
            }
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mContent = new FrameLayout(context);
        mContent.addView(mTitleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter != adapter) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(mObserver);
            }
            mAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(mObserver);
            }
        }
        if (mAttached) {
            build();
        }
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setEnablePivotScroll(boolean enablePivotScroll) {
        mEnablePivotScroll = enablePivotScroll;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    /** Called by MagicIndicator.setNavigator: the titles and indicator are built now. */
    public void onAttachToMagicIndicator() {
        mAttached = true;
        build();
    }

    private void build() {
        removeAllViews();
        if (mScrollView != null) {
            mScrollView.removeAllViews();
        }
        mTitleContainer.removeAllViews();
        if (mIndicator instanceof View) {
            mContent.removeView((View) mIndicator);
        }
        mIndicator = null;
        if (mAdjustMode) {
            addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            if (mScrollView == null) {
                mScrollView = new HorizontalScrollView(getContext());
                mScrollView.setHorizontalScrollBarEnabled(false);
                mScrollView.setFillViewport(true);
            }
            mScrollView.addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) mAdapter.getTitleView(getContext(), i);
            // Every title gets weight 1 in adjust mode here, while the library asks the adapter's
            // getTitleWeight for each title's weight.
            LinearLayout.LayoutParams lp = mAdjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mTitleContainer.addView(title, lp);
        }
        if (mAdapter != null) {
            mIndicator = mAdapter.getIndicator(getContext());
            if (mIndicator instanceof View) {
                mContent.addView((View) mIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        mTitleBounds = new ArrayList<>();
        mEnterPercents = new float[count];
        if (mCurrentIndex >= count) {
            mCurrentIndex = Math.max(0, count - 1);
        }
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = getTitle(i);
            if (i == mCurrentIndex) {
                title.onSelected(i, count);
                title.onEnter(i, count, 1f, false);
                mEnterPercents[i] = 1f;
            } else {
                title.onDeselected(i, count);
                title.onLeave(i, count, 1f, false);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(mCurrentIndex);
            mIndicator.onPageScrolled(mCurrentIndex, 0f, 0);
        }
        requestLayout();
    }

    private IPagerTitleView getTitle(int index) {
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The title container sits at (0, 0) of the content the indicator fills, so child bounds serve as they are.
        List<Rect> bounds = new ArrayList<>();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View title = mTitleContainer.getChildAt(i);
            bounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        if (!bounds.equals(mTitleBounds)) {
            mTitleBounds = bounds;
            if (mIndicator != null) {
                // The indicator gets each title's whole bounds as a Rect here, while the library
                // passes position data that also carries the bounds of the title's content.
                mIndicator.onPositionDataProvide(bounds);
            }
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTitle(mCurrentIndex, 0f, false);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mEnterPercents.length;
        float now = position + positionOffset;
        boolean leftToRight = now >= mLastScrollPosition;
        mLastScrollPosition = now;
        for (int i = 0; i < count; i++) {
            float percent = i == position ? 1f - positionOffset : (i == position + 1 ? positionOffset : 0f);
            if (percent == mEnterPercents[i]) {
                continue;
            }
            if (percent > mEnterPercents[i]) {
                getTitle(i).onEnter(i, count, percent, leftToRight);
            } else {
                getTitle(i).onLeave(i, count, 1f - percent, leftToRight);
            }
            mEnterPercents[i] = percent;
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (mEnablePivotScroll) {
            scrollToTitle(position, positionOffset, false);
        }
    }

    public void onPageSelected(int position) {
        int count = mEnterPercents.length;
        if (position < 0 || position >= count) {
            return;
        }
        if (position != mCurrentIndex) {
            if (mCurrentIndex < count) {
                getTitle(mCurrentIndex).onDeselected(mCurrentIndex, count);
            }
            getTitle(position).onSelected(position, count);
            mCurrentIndex = position;
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            // No scroll follows (a jump): settle every title at once.
            onPageScrolled(position, 0f, 0);
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        scrollToTitle(position, 0f, true);
    }

    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    /** Scrolls the row so the title at position (+offset toward the next) is centred (pivot) or just in view. */
    private void scrollToTitle(int position, float offset, boolean smooth) {
        if (mAdjustMode || mScrollView == null || position < 0 || position >= mTitleBounds.size()) {
            return;
        }
        Rect current = mTitleBounds.get(position);
        Rect next = mTitleBounds.get(Math.min(position + 1, mTitleBounds.size() - 1));
        int width = mScrollView.getWidth();
        int target;
        if (mEnablePivotScroll) {
            // The row always centres on the title here, while the library places it at a settable
            // scroll pivot, which is half the width by default.
            float center = current.exactCenterX() + (next.exactCenterX() - current.exactCenterX()) * offset;
            target = (int) (center - width / 2f);
        } else {
            int scrollX = mScrollView.getScrollX();
            if (current.left < scrollX) {
                target = current.left;
            } else if (current.right > scrollX + width) {
                target = current.right - width;
            } else {
                return;
            }
        }
        if (smooth) {
            mScrollView.smoothScrollTo(target, 0);
        } else {
            mScrollView.scrollTo(target, 0);
        }
    }
}
