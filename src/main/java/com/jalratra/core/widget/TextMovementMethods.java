/*
 * Turns touches on a TextView into clicks on TextClickSpans spans. A press records the span under
 * the finger, marks it pressed and selects its text. Lifting fires its onClick and clears the
 * press and the selection, while any other non-move action only clears them. Every event then goes
 * to Touch.onTouchEvent so scrolling still works, and its result is returned.
 */
package com.jalratra.core.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextMovementMethods extends LinkMovementMethod {
    private boolean isSpanClick;
    private TextClickSpans mTextClickSpan;

    public boolean isSpanClick() {
        return this.isSpanClick;
    }

    public void setSpanClick(boolean input) {
        this.isSpanClick = input;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // 获取是否点击到了Span文字
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mTextClickSpan = getTextSpan(widget, buffer, event);
            // With no span under the finger mTextClickSpan stays null, so the following ACTION_UP
            // only removes the selection.
            if (mTextClickSpan != null) {
                setSpanClick(true);
                mTextClickSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(mTextClickSpan), buffer
                        .getSpanEnd(mTextClickSpan));
            } else {
                setSpanClick(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 移动时不处理
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // 发出点击事件
            if (mTextClickSpan != null) {
                mTextClickSpan.onClick(widget);
                mTextClickSpan.setPressed(false);
                mTextClickSpan = null;
            }
            Selection.removeSelection(buffer);
        } else {
            // 取消等其他事件
            if (mTextClickSpan != null) {
                mTextClickSpan.setPressed(false);
                mTextClickSpan = null;
            }
            Selection.removeSelection(buffer);
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }

    /**
     * 获取点击的Span文字
     */
    private TextClickSpans getTextSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // Moves the touch point from view coordinates to layout coordinates by subtracting padding
        // and adding scroll, so a tap at view y 20 with 10px top padding, scrolled 40px, lands at
        // layout y 50.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // Only spans covering that exact character offset match, and when several overlap the
        // first one returned is used.
        TextClickSpans[] link = buffer.getSpans(off, off, TextClickSpans.class);
        TextClickSpans bean = null;
        if (link.length > 0) {
            bean = link[0];
        }
        return bean;
    }
}
