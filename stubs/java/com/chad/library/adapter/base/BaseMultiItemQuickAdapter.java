// Stand-in for com.chad.library.adapter.base.BaseMultiItemQuickAdapter (BaseRecyclerViewAdapterHelper 2.x, not served):
// each row's layout is the one registered with addItemType for its MultiItemEntity.getItemType().
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private final SparseIntArray mLayouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getData().get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        int index = mLayouts.indexOfKey(viewType);
        // An unregistered type throws at once here, unlike the library, which returns a not-found
        // layout id and fails only when that layout is inflated.
        if (index < 0) {
            throw new IllegalArgumentException("no layout added for item type " + viewType);
        }
        return mLayouts.valueAt(index);
    }
}
