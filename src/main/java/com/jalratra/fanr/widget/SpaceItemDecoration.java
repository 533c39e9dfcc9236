/*
 * Adds grid spacing so items in the first column get no left gap, later columns get a left gap,
 * and every item gets a bottom gap.
 */
package com.jalratra.fanr.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int column;

    public SpaceItemDecoration(int space, int column) {
        this.space = space;
        this.column = column;
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With column 3 and space 10, positions 0, 3 and 6 get left 0 and the others get left 11.
        // A column of 0 makes the modulo throw ArithmeticException.
        outRect.left = parent.getChildAdapterPosition(view) % column == 0 ? 0 : space + 1;
        outRect.bottom = space;
        outRect.top = 0;
        outRect.right = 0;

    }
}
