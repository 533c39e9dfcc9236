package com.jalratra.fanr.my.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;

/**
 * The image picker's presenter for the WeChat-style multi picker (avatars, web uploads): grid
 * thumbnails are square centre crops of the requested size, the full-size view shows the whole
 * picture. Both are loaded with Glide from the item's file.
 */
public class WeChatPresenter implements IPickerPresenter {

    @Override
    public void displayImage(View view, ImageItem item, int size, boolean fullSize) {
        if (!(view instanceof ImageView) || item == null || item.getPath() == null) {
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(view.getContext())
                .load(new File(item.getPath()));
        if (fullSize) {
            request = request.apply(new RequestOptions().fitCenter());
        } else {
            request = request.apply(new RequestOptions().centerCrop().override(size, size));
        }
        request.into((ImageView) view);
    }

    @Override
    public void tip(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
