package com.jalratra.core.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

/**
 * A clickable piece of text, drawn in the link colour without underline, with a light grey
 * background while TextMovementMethods reports it pressed. Subclasses implement onClick.
 */
public abstract class TextClickSpans extends ClickableSpan {
    private static final int PRESSED_BACKGROUND = 0x33000000;
    private boolean mPressed;

    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.bgColor = mPressed ? PRESSED_BACKGROUND : Color.TRANSPARENT;
        ds.setUnderlineText(false);
    }
}
