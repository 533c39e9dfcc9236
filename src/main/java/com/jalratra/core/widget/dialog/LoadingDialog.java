/*
 * Shows a loading dialog in the given theme on a transparent window, with a settable message line;
 * both setters return the dialog for chaining.
 */
package com.jalratra.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalratra.core.R;

public class LoadingDialog extends Dialog {
    private TextView mTvDialogText;


    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_loading);
        mTvDialogText = findViewById(R.id.tv_text);

    }

    public LoadingDialog setMessage(String meassage) {

            mTvDialogText.setText(meassage);


        return this;
    }

    /**
     * The Boolean arguments are unboxed, so none may be null; a false isCanChangeDim leaves the
     * dim flag unchanged.
     */
    public LoadingDialog setParameter(Boolean isCanChangeDim, Boolean canceledTouchOutside, Boolean cancelable) {

        if (isCanChangeDim) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        setCanceledOnTouchOutside(canceledTouchOutside);
        setCancelable(cancelable);

        return this;
    }


}
