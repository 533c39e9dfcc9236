// Stand-in for com.canyinghao.canrefresh.CanRefreshLayout (CanRefreshLayout, not served):
// pull to refresh through the served SwipeRefreshLayout, and load more when its content is
// scrolled to the end. The content is its one child, id can_content_view (res/values/stubs_ids.xml).
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Extends SwipeRefreshLayout, so pulling down shows its spinning circle, unlike the library, which
 * draws its own header and footer views in a choice of styles.
 */
public class CanRefreshLayout extends SwipeRefreshLayout {

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean mLoadMoreEnabled = true;
    private boolean mLoadingMore;
    private View mContentView;

    private final ViewTreeObserver.OnScrollChangedListener mScrollWatcher = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (mContentView != null && mContentView.canScrollVertically(-1)) {
                checkLoadMore();
            }
        }
    };

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mContentView == null) {
            int id = getResources().getIdentifier("can_content_view", "id", getContext().getPackageName());
            mContentView = id == 0 ? null : findViewById(id);
            if (mContentView == null && getChildCount() > 0) {
                mContentView = getChildAt(getChildCount() - 1);
            }
            if (mContentView instanceof RecyclerView) {
                ((RecyclerView) mContentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0) {
                            checkLoadMore();
                        }
                    }
                });
            }
        }
        if (!(mContentView instanceof RecyclerView)) {
            getViewTreeObserver().addOnScrollChangedListener(mScrollWatcher);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollWatcher);
        super.onDetachedFromWindow();
    }

    /**
     * Loading more starts as soon as a scroll leaves the content at its end, unlike the library,
     * where the user pulls up past the end to reveal a footer view.
     */
    private void checkLoadMore() {
        if (mLoadMoreEnabled && !mLoadingMore && !isRefreshing() && mOnLoadMoreListener != null
                && mContentView != null && !mContentView.canScrollVertically(1)) {
            mLoadingMore = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /** Set through SwipeRefreshLayout.setOnRefreshListener: called when the user pulls down. */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
