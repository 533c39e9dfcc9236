/*
 * Wraps caller-supplied content in a dialog with confirm and cancel buttons. The constructor
 * inflates a shell layout whose FrameLayout slot receives views through the addContentView
 * overloads, which return the dialog for chaining. Both buttons only forward to the callback
 * interface with this dialog, so the callback must dismiss it, and the back key cannot.
 */
package com.jalratra.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalratra.core.R;

public class AddViewDialog extends Dialog implements View.OnClickListener {
    private final AddViewDialogInterface mAddViewDialogInterface;
    private final Context context;
    private final FrameLayout mContentView;
    private final TextView mConfirm, mCancel;

    public AddViewDialog(@NonNull Context context, AddViewDialogInterface viewDialogInterface) {
        super(context, R.style.AWordDialog);
        this.mAddViewDialogInterface = viewDialogInterface;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.layout_addview_dialog, null, false);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;

        mContentView = mView.findViewById(R.id.content_view);
        mCancel = mView.findViewById(R.id.cancel);
        mConfirm = mView.findViewById(R.id.confirm);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        this.setCancelable(false);
        // This is Dialog's addContentView(View, LayoutParams); the two overloads below take
        // different arguments and fill the inner slot instead.
        addContentView(mView, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflated with no parent, so the resource's root layout attributes are dropped and
     * FrameLayout's defaults apply; each call stacks another child on top in the slot.
     */
    public AddViewDialog addContentView(int resId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(resId, null, false);
        mContentView.addView(view);
        return this;
    }

    public AddViewDialog addContentView(View view) {
        mContentView.addView(view);
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm) {
            mAddViewDialogInterface.clickPosi(this);
        } else if (view.getId() == R.id.cancel) {
            mAddViewDialogInterface.clickNative(this);
        }

    }

    public interface AddViewDialogInterface {
        void clickPosi(AddViewDialog dialog);

        void clickNative(AddViewDialog dialog);
    }
}
