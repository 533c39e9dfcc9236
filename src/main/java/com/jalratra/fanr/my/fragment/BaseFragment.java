/*
 * Supplies shared helpers for fragments: a title bar with a back button, keyboard hiding, click
 * debouncing, and navigation that opens another fragment inside JumpActivity by passing its class
 * name. Back navigation runs through popBackStack, which forwards to the host activity only while
 * the fragment manager can still commit, so the host must be a BaseActivity. The key and back
 * hooks are defaults that subclasses override.
 */
package com.jalratra.fanr.my.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalratra.core.utils.TimeUtils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.my.activity.BaseActivity;
import com.jalratra.fanr.my.activity.JumpActivity;

public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Expects the layout to contain views with the ids back and title.
     */
    void initAction(View root, String title) {
        root.findViewById(R.id.back).setOnClickListener(view -> popBackStack());
        TextView titleView = (TextView) root.findViewById(R.id.title);
        titleView.setText(title);
    }

    protected void hideSoftInput(View... value) {
        // Needs an attached activity; each passed view's window token is used to close the
        // keyboard.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View v : value) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private long lastClickTime = 0;
    /**
     * Drops clicks arriving 1000 ms or less after the last accepted one: with an accepted click at
     * 5000 ms, a click at 5600 is ignored, and one at 6100 passes and becomes the new reference.
     * Subclasses put their click handling in onNoDoubleClick.
     */
    @Override
    public void onClick(View view) {
        long nowTime = TimeUtils.getNowTimeMills();
        if ((nowTime - lastClickTime) > 1000) {
            lastClickTime = nowTime;
            onNoDoubleClick(view);
        }
    }

    protected void onNoDoubleClick(View view) {

    }

    protected void jump(Class clz) {
        jump(clz, null);
    }

    /**
     * The target fragment's class name goes under "fragment" and the bundle, which may be null,
     * goes under "data", for JumpActivity to read.
     */
    protected void jump(Class clz, Bundle bundle) {
        Intent intent = new Intent(getContext(), JumpActivity.class);
        intent.putExtra("fragment", clz.getName());
        intent.putExtra("data", bundle);
        getActivity().startActivity(intent);
    }



    public void onBackPressed() {
        popBackStack();
    }

    /**
     * Returns false by default, so key events are not consumed unless a subclass overrides this.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    // True when the fragment manager exists and its state has not been saved yet.
    private boolean checkStateLoss(String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return false;
        }
        return !fragmentManager.isStateSaved();
    }

    /**
     * Skipped once state is saved, so a back press after onSaveInstanceState does nothing instead
     * of forwarding to the activity.
     */
    protected void popBackStack() {
        if (checkStateLoss("popBackStack")) {
            ((BaseActivity) getActivity()).popBackStack();
        }

    }

}
