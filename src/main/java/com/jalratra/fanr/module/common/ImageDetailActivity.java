/*
 * Full-screen image viewer that pages through a list of image URLs from the intent, starting at a
 * given index. onCreate sets up the window, restores saved state, hides the title bar, then reads
 * the intent and builds a ViewPager with ImageDetailAdapter. The list and index are saved with the
 * instance state under the keys "images" and "position".
 */
package com.jalratra.fanr.module.common;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.jalratra.core.module.common.BaseActivity;
import com.jalratra.core.widget.statusbar.StatusBarCompat;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.common.adapter.ImageDetailAdapter;

import java.util.ArrayList;

public class ImageDetailActivity extends BaseActivity {
    private ArrayList<String> images;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate so it takes effect when the base
        // activity builds the window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_image_detail);
        // The last argument is true only on API 23 and above.
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent), true, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        if (savedInstanceState != null) {
            images = savedInstanceState.getStringArrayList("images");
            position = savedInstanceState.getInt("position");
        }
        configTitle();
        initData();
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putStringArrayList("images", images);
        outState.putInt("position", position);
        super.onSaveInstanceState(outState);
    }

    private void configTitle() {
        setTitleBarVisibility(false);
    }

    private void initData() {
        // The intent supplies the URL list as "img_list" and the start page as "position", which
        // defaults to 0.
        images = getIntent().getStringArrayListExtra("img_list");
        position = getIntent().getIntExtra("position", 0);
    }

    private void initView() {
        ViewPager vpImage = findViewById(R.id.goods_img_detail_vp);
        ImageDetailAdapter adapter = new ImageDetailAdapter(this, images);
        vpImage.setAdapter(adapter);
        // false jumps straight to the start page with no scroll animation.
        vpImage.setCurrentItem(position, false);
        // With a null list the adapter reports zero pages, so the offscreen limit is left at the
        // ViewPager default.
        if (images != null) {
            // The limit equals the page count, so every page stays attached once created instead
            // of being destroyed and rebuilt while swiping.
            vpImage.setOffscreenPageLimit(images.size());
        }
    }
}
