/*
 * Builds a row of equally weighted menu items from an adapter and tracks which one is selected.
 * setAdapter asks the adapter for one view holder per index, binds it, attaches a click handler
 * and appends its view as a child, then selects the first child. A single click selects that
 * child, clears the rest and passes its index to the listener, except that with hasCenter the
 * middle child only reports its index and leaves the selection alone. A double click posts a
 * ScrollTopEvent on the default EventBus. The listener is read at click time, so it may be set
 * before or after setAdapter.
 */
package com.jalratra.core.widget.custombottommenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalratra.core.event.ScrollTopEvent;
import com.jalratra.core.utils.DoubleClickListener;

import org.greenrobot.eventbus.EventBus;

public class CustomBottomMenu extends LinearLayout {
    private BottomMenuOnItemClickListener mBottomMenuOnItemClickListener;
    /**
     * Set by setAdapter and read by every item's single-click handler.
     */
    private boolean mHasCenter;
    public interface BottomMenuOnItemClickListener{
         void bottomMenuOnItemClick(int position);
    }

    public CustomBottomMenu(Context context) {
        this(context,null);
    }

    public CustomBottomMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    public void setAdapter(CustomBottomMenuAdapter adapter) {
        setAdapter(adapter,false);
    }
    public void setAdapter(CustomBottomMenuAdapter adapter,boolean hasCenter) {
        if (adapter == null) {
            throw new NullPointerException(" adapter can't be null");
        }
        mHasCenter = hasCenter;
        int count = adapter.getItemCounts();
        // Views are appended to any children already present; nothing is removed first.
        for (int index = 0; index < count; index++) {
             CustomBottomMenuViewHolder vh = adapter.onCreateViewHolder(this);
             adapter.onBindViewHolder(vh, index);
            View view=  vh.getItemView();
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            // Weight 1 on every item gives each an equal share of the row.
            lp.weight=1.0f;
            view.setLayoutParams(lp);
            view.setOnClickListener(new DoubleClickListener() {
                @Override
                public void onDoubleClick(View view) {
                    Log.d("aaaaaa", "1111111");
                      // Double clicks never change the selection; they only broadcast the event to
                      // EventBus subscribers.
                      EventBus.getDefault().post(new ScrollTopEvent());
                }

                @Override
                public void onSingleClick(View view) {
                    Log.d("aaaaaa","22222");
                        if (mHasCenter) {
                            // The middle index comes from the live child count: with 5 children it
                            // is 5 / 2 = 2, and with 4 it is also 2, the third item.
                            if (view == getChildAt(getChildCount() / 2)) {
                                if (mBottomMenuOnItemClickListener != null) {
                                    mBottomMenuOnItemClickListener.bottomMenuOnItemClick(getChildCount() / 2);
                                }
                                return;
                            }
                        }
                        // Every child's selected state is rewritten, so only the clicked child
                        // ends selected, and the listener fires once because only one child equals
                        // the clicked view.
                        for (int iv = 0; iv < getChildCount(); iv++) {
                            getChildAt(iv).setSelected(getChildAt(iv) == view ? true :false);
                            if (getChildAt(iv) == view) {
                                if (mBottomMenuOnItemClickListener != null) {
                                    mBottomMenuOnItemClickListener.bottomMenuOnItemClick(iv);
                                }
                            }

                        }
                }
            });
            addView(view);
        }
        if (count > 0) {
            // The default selection is applied without calling the listener.
            getChildAt(0).setSelected(true);//默认选中第一个
        }
    }

    public void setOnItemClickListener(BottomMenuOnItemClickListener bottomMenuOnItemClickListener) {
        mBottomMenuOnItemClickListener = bottomMenuOnItemClickListener;

    }
    /**
     * Selects by index and, unlike the initial selection, always notifies the listener. A position
     * that matches no child, such as -1, clears every selection but is still reported.
     */
    public void setSelectedPosition(int position) {
        if (position > getChildCount()) {
            return;
        }
        for (int iv = 0; iv < getChildCount(); iv++) {
            getChildAt(iv).setSelected(iv == position);
        }
        if (mBottomMenuOnItemClickListener != null) {
            mBottomMenuOnItemClickListener.bottomMenuOnItemClick(position);
        }
    }


    /**
     *ViewHolder
     */
    public static abstract class CustomBottomMenuViewHolder{
        View itemView;

        public CustomBottomMenuViewHolder(@NonNull View itemView) {
            this.itemView=itemView;
        }
        /**
         * Read by setAdapter, which gives the view its layout params and click handler.
         */
        View getItemView(){
            return itemView;
        }
    }

    /***
     * 适配器
     */
    public static abstract class CustomBottomMenuAdapter <VH extends CustomBottomMenuViewHolder> {
        /**
         * Called once per index by setAdapter, each time with the menu as parent; the returned
         * holder is bound right after.
         */
        public abstract VH onCreateViewHolder(ViewGroup parent);
        public abstract void onBindViewHolder(VH holder, int i);
        public abstract int getItemCounts();
    }
}
