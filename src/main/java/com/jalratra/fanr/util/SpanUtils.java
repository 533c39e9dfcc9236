/*
 * Builds SpannableStrings marked with one shared highlight colour. configString makes the
 * "#topic#" prefix a clickable span that passes taps to a listener, and configHistoryText colours
 * every case-insensitive match of a keyword in a text.
 */
package com.jalratra.fanr.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 文本样式：话题标签和搜索关键字高亮。
 */
public class SpanUtils {

    //话题、关键字的颜色
    private static final int HIGHLIGHT = Color.parseColor("#FFB400");

    /**
     * "#话题# 正文"，话题部分可点击（TextView 需设置 LinkMovementMethod）。
     */
    public static SpannableString configString(final View.OnClickListener listener, String topicName, String content) {
        // A null topicName is concatenated as "#null#"; only a null content becomes an empty
        // string.
        String topic = "#" + topicName + "#";
        SpannableString span = new SpannableString(topic + " " + (content == null ? "" : content));
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // With a null listener the topic still looks highlighted but a tap does nothing.
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // This overrides ClickableSpan's default link colour and underline so the topic
                // matches the keyword highlight.
                ds.setColor(HIGHLIGHT);
                ds.setUnderlineText(false);
            }
        }, 0, topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 把 text 里出现的每个 keyword（不分大小写）标成高亮色；keyword 为空时原样返回。
     */
    public static SpannableString configHistoryText(String text, String keyword) {
        String value = text == null ? "" : text;
        SpannableString span = new SpannableString(value);
        // Returning here also keeps an empty key out of the loop, where indexOf would return the
        // same index again and the loop would never end.
        if (TextUtils.isEmpty(keyword)) {
            return span;
        }
        String lower = value.toLowerCase();
        String key = keyword.toLowerCase();
        int start = lower.indexOf(key);
        while (start >= 0) {
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search restarts after the whole match, so overlapping matches are skipped: text
            // "aaa" with keyword "aa" colours only [0,2).
            start = lower.indexOf(key, start + key.length());
        }
        return span;
    }
}
