/*
 * Hosts one fragment picked at runtime: it instantiates the class named in the "fragment" extra,
 * gives it the "data" bundle and adds it to R.id.content. If the class can't be found, built or
 * cast, the activity finishes at once.
 */
package com.jalratra.fanr.my.activity;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jalratra.core.widget.statusbar.StatusBarCompat;
import com.jalratra.fanr.R;

public class JumpActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_fragment);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this,
                R.color.colorPrimary), true, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);

        try {
            Class cls = Class.forName(getIntent().getStringExtra("fragment"));
            Fragment fragment = (Fragment) cls.newInstance();
            fragment.setArguments(getIntent().getBundleExtra("data"));
            // The fragment is put on the back stack as its only entry, which
            // BaseActivity.popBackStack treats as the last entry and answers by finishing the
            // activity.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content, fragment)
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commit();
        } catch (Exception e) {
            finish();
        }
    }
}
