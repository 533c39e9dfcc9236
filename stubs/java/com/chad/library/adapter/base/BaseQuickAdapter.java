// Stand-in for com.chad.library.adapter.base.BaseQuickAdapter (BaseRecyclerViewAdapterHelper 2.x, not served):
// a RecyclerView adapter over a caller-owned list, with item-child click / long-click listeners and
// load-more (a footer row; onLoadMoreRequested when the list is scrolled to its end).
package com.chad.library.adapter.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int LOAD_MORE_VIEW = 0x00000222;
    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_END = 2;

    protected Context mContext;
    private final List<T> mData;

    private OnItemChildClickListener mOnItemChildClickListener;
    private OnItemChildLongClickListener mOnItemChildLongClickListener;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadMoreEndGone;

    public BaseQuickAdapter(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    /** The view type of a data row. */
    protected abstract int getDefItemViewType(int position);

    /** The layout inflated for a view type. */
    protected abstract int getLayoutId(int viewType);

    public List<T> getData() {
        return mData;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        mOnItemChildLongClickListener = listener;
    }

    public OnItemChildLongClickListener getOnItemChildLongClickListener() {
        return mOnItemChildLongClickListener;
    }

    /** Asks the listener for more rows whenever recyclerView is scrolled to its end and loading is idle. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mLoadMoreStatus = STATUS_DEFAULT;
        if (mRecyclerView == recyclerView) {
            return;
        }
        mRecyclerView = recyclerView;
        // Load more is requested from this scroll listener once the list can scroll no further
        // down. In BaseRecyclerViewAdapterHelper 2.x the request is made instead when the
        // load-more row is bound.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (mRequestLoadMoreListener == null || mLoadMoreStatus != STATUS_DEFAULT
                        || mData.isEmpty() || rv.getAdapter() != BaseQuickAdapter.this
                        || rv.canScrollVertically(1)) {
                    return;
                }
                mLoadMoreStatus = STATUS_LOADING;
                // Posted: onScrolled also runs inside a layout pass, where the adapter may not change.
                rv.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        if (mRequestLoadMoreListener != null && mLoadMoreStatus == STATUS_LOADING) {
                            mRequestLoadMoreListener.onLoadMoreRequested();
                        }
                    }
                });
            }
        });
    }

    /** This page has arrived: the next scroll to the end asks for another. */
    public void loadMoreComplete() {
        setLoadMoreStatus(STATUS_DEFAULT, false);
    }

    /** No more pages: the footer says so, or goes away when gone is true. */
    public void loadMoreEnd(boolean gone) {
        setLoadMoreStatus(STATUS_END, gone);
    }

    private void setLoadMoreStatus(int status, boolean gone) {
        mLoadMoreStatus = status;
        mLoadMoreEndGone = gone;
        if (mRecyclerView != null && mRecyclerView.isComputingLayout()) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }

    private boolean hasLoadMoreView() {
        return mRequestLoadMoreListener != null && !mData.isEmpty()
                && !(mLoadMoreStatus == STATUS_END && mLoadMoreEndGone);
    }

    @Override
    public int getItemCount() {
        // Only data rows and the load-more row are counted. There are no header, footer or empty
        // views, which BaseRecyclerViewAdapterHelper 2.x adds to this count.
        return mData.size() + (hasLoadMoreView() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mData.size() ? LOAD_MORE_VIEW : getDefItemViewType(position);
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == LOAD_MORE_VIEW) {
            // The footer is a plain TextView whose status text is set in onBindViewHolder.
            // BaseRecyclerViewAdapterHelper 2.x inflates a load-more view layout instead.
            TextView footer = new TextView(mContext);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            footer.setPadding(padding, padding, padding, padding);
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(Color.GRAY);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view = footer;
        } else {
            view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        }
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.setAdapter(this);
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == LOAD_MORE_VIEW) {
            ((TextView) holder.itemView).setText(mLoadMoreStatus == STATUS_LOADING ? "正在加载..."
                    : mLoadMoreStatus == STATUS_END ? "没有更多了" : "");
            return;
        }
        convert(holder, mData.get(position));
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
