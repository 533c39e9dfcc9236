/*
 * Shows text collapsed to three lines with an end ellipsis and switches to the full text on click.
 * Each setText resets it to collapsed. After every layout the view makes itself clickable only
 * when expanded or when the collapsed text is cut off, so taps on short text fall through to the
 * enclosing item. performClick switches state by changing max lines and ellipsize, and the next
 * layout checks again whether the view should take clicks.
 */
package com.jalratra.fanr.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可展开的正文：默认最多显示 3 行，超出时以省略号结尾，点击展开全文，再点收起。
 * 没有超出时不处理点击，点击交给外层条目。
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 3;
    private boolean mExpanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        collapse();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // 新内容（列表复用时）总是从收起状态开始
        mExpanded = false;
        super.setText(text, type);
        collapse();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setClickable(mExpanded || isTruncated());
    }

    @Override
    public boolean performClick() {
        if (mExpanded) {
            collapse();
        } else if (isTruncated()) {
            mExpanded = true;
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        }
        return super.performClick();
    }

    private void collapse() {
        mExpanded = false;
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    private boolean isTruncated() {
        Layout layout = getLayout();
        if (layout == null || layout.getLineCount() == 0) {
            return false;
        }
        // Index of the last line shown when collapsed: with 5 lines it is 2 and the count check
        // alone decides; with 2 lines it is 1, and only an ellipsis on that line counts as cut
        // off.
        int last = Math.min(layout.getLineCount(), COLLAPSED_LINES) - 1;
        return layout.getLineCount() > COLLAPSED_LINES || layout.getEllipsisCount(last) > 0;
    }
}
