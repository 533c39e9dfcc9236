/*
 * Shows a message with confirm, cancel and a separate ensure button, in one of two layouts: a
 * single message line, or a name line above a content block. The constructor inflates the layout,
 * routes all three buttons to onClick and adds the layout as content. The set methods toggle which
 * text views are visible and return the dialog for chaining. Confirm and cancel go to the callback
 * interface, which decides whether to dismiss, while ensure dismisses directly; clicks on any
 * button are throttled by one shared timestamp.
 */
package com.jalratra.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalratra.core.R;
import com.jalratra.core.utils.TimeUtils;

public class AWordDialog extends Dialog implements View.OnClickListener{
    private AWordDialogInterface mAWordDialogInterface;
    private Context mContext;
    private TextView dialogMessage;
    private TextView mDialogName;
    private TextView mDialogContent;
    private TextView mConfirm;
    private TextView mCancel;
    private Button mDialogEnsure;

    /**
     * Shared by all three buttons. After a click accepted at 5000 ms, a click at 5800 or at
     * exactly 6000 is ignored and one at 6001 goes through, since the gap must exceed
     * MIN_CLICK_DELAY_TIME.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    public AWordDialog(Context context, AWordDialogInterface AWordDialogInterface) {
        super(context, R.style.AWordDialog);
        mAWordDialogInterface = AWordDialogInterface;
         LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View   mView = inflater.inflate(R.layout.a_word_dialog_layout, null);
        // A color of 0 is fully transparent, so only the inflated layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        mContext = context;
         dialogMessage = (TextView) mView.findViewById(R.id.dialogTitle);
         mCancel = (TextView) mView.findViewById(R.id.cancel);
         mConfirm = (TextView) mView.findViewById(R.id.confirm);
         mDialogName = (TextView) mView.findViewById(R.id.dialogName);
         mDialogContent = (TextView) mView.findViewById(R.id.dialogContent);
         mDialogEnsure=mView.findViewById(R.id.dialog_ensure);
         mCancel.setOnClickListener(this);
         mConfirm.setOnClickListener(this);
         mDialogEnsure.setOnClickListener(this);
         addContentView(mView, new LinearLayout.LayoutParams(
                 LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View view) {
        long currentTime = TimeUtils.getTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME){
            // Updated only when a click is accepted, so ignored clicks do not extend the wait.
            lastClickTime = currentTime;
            int id = view.getId();
            if (id == R.id.cancel) {
                // The interface is called without a null check, and the dialog stays open unless
                // the callback dismisses it.
                mAWordDialogInterface.dialogCancel(this);
            } else if (id == R.id.confirm) {
                mAWordDialogInterface.dialogConfirm(this);
            } else if (id == R.id.dialog_ensure) {
                dismiss();
            }

        }

    }





    public AWordDialog setMessage(String message){
        mDialogName.setVisibility(View.GONE);
        mDialogContent.setVisibility(View.GONE);
        dialogMessage.setVisibility(View.VISIBLE);
        dialogMessage.setText(message);
        return this;
    }
    /**
     * Only the name text is set; the content view is made visible with whatever text it already
     * holds.
     */
    public AWordDialog setTitleMessage(String message){
        mDialogName.setVisibility(View.VISIBLE);
        dialogMessage.setVisibility(View.GONE);
        mDialogContent.setVisibility(View.VISIBLE);
        mDialogName.setText(message);
        return this;
    }

    /**
     * Also shows the name line, so pairing this with setTitleMessage fills both parts of the
     * two-line layout.
     */
    public AWordDialog setContentMessage(CharSequence message){
        mDialogName.setVisibility(View.VISIBLE);
        dialogMessage.setVisibility(View.GONE);
        mDialogContent.setVisibility(View.VISIBLE);
        mDialogContent.setText(message);
        return this;
    }
    public AWordDialog setContentHtmlMessage(CharSequence message){
        mDialogName.setVisibility(View.VISIBLE);
        dialogMessage.setVisibility(View.GONE);
        mDialogContent.setVisibility(View.VISIBLE);
        // message must not be null because of toString; the one-argument fromHtml turns the markup
        // into styled text.
        mDialogContent.setText(Html.fromHtml(message.toString()));

        return this;
    }

    public AWordDialog setConfirmCancelText(String confirm, String cancel){
        mConfirm.setText(confirm);
        mCancel.setText(cancel);
        return this;
    }
    /**
     * With both cancel paths off, back presses and outside touches do nothing, and the dialog
     * closes only through dismiss, for example from the ensure button or a callback.
     */
    public AWordDialog setCannotCancel(){
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }
    public AWordDialog setParameter(Boolean isCanChangeDim,Boolean isClickOutside){

        // Both Boolean arguments are unboxed, so null throws; false leaves the window's dim flag
        // as it was rather than adding it.
        if (isCanChangeDim) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (isClickOutside){
            setCanceledOnTouchOutside(true);
        }else {
            setCanceledOnTouchOutside(false);
        }
        return this;
    }

    public AWordDialog setSingleButton( boolean justConfirm){

        // Confirm is shown in both branches; only cancel's visibility depends on the flag.
        if (justConfirm){//只显示同意选项
            mConfirm.setVisibility(View.VISIBLE);
            mCancel.setVisibility(ViewGroup.GONE);
        }else {
            mConfirm.setVisibility(View.VISIBLE);
            mCancel.setVisibility(ViewGroup.VISIBLE);
        }

        return this;
    }


    public interface  AWordDialogInterface{
           /**
            * Both callbacks receive this dialog so the implementer can dismiss it.
            */
           void dialogConfirm(AWordDialog dialog);
           void dialogCancel(AWordDialog dialog);
    }

}
