/*
 * Bottom-anchored comment input dialog. onCreate builds the full-width content, keeps send
 * disabled until the trimmed text is non-empty, and on send passes the trimmed text to the
 * listener, clears the field and dismisses. show focuses the field and asks for the keyboard;
 * dismiss hides it and notifies the listener only if the dialog was showing. The hint may be set
 * before or after the views exist.
 */
package com.jalratra.fanr.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.jalratra.fanr.R;

/**
 * 底部评论输入框：弹出时显示软键盘，点“发送”把文字交给 OnTextSendListener，关闭时通知
 * 对方以便把列表滚回原位。
 */
public class InputTextMsgDialog extends AppCompatDialog {

    /**
     * dismiss is called however the dialog closes, since both sending and a touch outside end in
     * dismiss.
     */
    public interface OnTextSendListener {
        void onTextSend(String msg);

        void dismiss();
    }

    private EditText mEditText;
    private TextView mSendView;
    /**
     * Kept so a hint set before onCreate is applied once the views exist.
     */
    private String mHint;
    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    public void setHint(String hint) {
        mHint = hint;
        if (mEditText != null) {
            mEditText.setHint(hint);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_input_text_msg);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            // Resizes the window for the keyboard so the input stays above it, and asks for the
            // keyboard whenever the window gains focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        setCanceledOnTouchOutside(true);
        mEditText = findViewById(R.id.et_input_message);
        mSendView = findViewById(R.id.tv_send);
        if (!TextUtils.isEmpty(mHint)) {
            mEditText.setHint(mHint);
        }
        // Disabled while the field is empty; the watcher below enables it once non-whitespace text
        // appears.
        mSendView.setEnabled(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSendView.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        mSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = mEditText.getText().toString().trim();
                if (TextUtils.isEmpty(msg)) {
                    Toast.makeText(getContext(), R.string.pleaseInput, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mOnTextSendListener != null) {
                    mOnTextSendListener.onTextSend(msg);
                }
                // Cleared before dismissing so the same dialog instance opens empty when shown
                // again.
                mEditText.setText("");
                InputTextMsgDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // After super.show the views exist, because the first show runs onCreate.
        if (mEditText != null) {
            mEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void dismiss() {
        if (mEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }
        // Read before super.dismiss so a repeated dismiss on a closed dialog does not notify the
        // listener again.
        boolean wasShowing = isShowing();
        super.dismiss();
        if (wasShowing && mOnTextSendListener != null) {
            mOnTextSendListener.dismiss();
        }
    }
}
