/*
 * Base RxJava observer for network calls that ties each request to a tag and drives an optional
 * loading UI. On subscribe it files the Disposable under its tag in DisposableManager and shows
 * either a LoadingDialog or a caller-supplied view. The first item, an error or completion hides
 * that UI again before control passes to the subclass's onSuccess or onSpecialError. Subclasses
 * supply only those two callbacks, and the constructor chosen fixes which loading UI, if any,
 * appears.
 */
package com.jalratra.core.data.net;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalratra.core.R;
import com.jalratra.core.data.net.exception.CommonException;
import com.jalratra.core.widget.dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Des: 普通观察者
 */
public abstract class CommonObserver<T> implements Observer<T> {

    /**
     * Key under which onSubscribe groups this subscription in DisposableManager; it stays null
     * with the boolean-only constructor, and since HashMap accepts a null key, such subscriptions
     * share one null-keyed group.
     */
    private String mTag;
    /**
     * When true, onSubscribe registers the Disposable; every constructor but the first forces it
     * to true through this(true), so their flag arguments only decide whether a loading UI is
     * made.
     */
    private boolean mFlag;
    private Context mContext;
    /**
     * Built only by the Context constructors that ask for it; null means no dialog is shown or
     * dismissed.
     */
    private LoadingDialog mLoadingDialog;
    //自定义加载视图
    private View mCustomLoadingView;


    public CommonObserver(boolean flag) {
        mFlag = flag;
    }

    public CommonObserver(String tag) {
        this(true);
        this.mTag = tag;
    }

    public CommonObserver(String tag, @NonNull Context context) {
        this(true);
        this.mTag = tag;
        mLoadingDialog = new LoadingDialog(context, R.style.MessageDialog);
    }

    /**
     * Here flag decides only whether the dialog is built; registration stays on through
     * this(true).
     */
    public CommonObserver(String tag, @NonNull Context context, boolean flag) {
        this(true);
        this.mTag = tag;
        if (flag) mLoadingDialog = new LoadingDialog(context, R.style.MessageDialog);
    }

    /**
     * The message is applied only when the dialog is built, so with flag false it is dropped.
     */
    public CommonObserver(String tag, @NonNull Context context, boolean flag, String message) {
        this(true);
        this.mTag = tag;
        if (flag) {
            mLoadingDialog = new LoadingDialog(context, R.style.MessageDialog);
            mLoadingDialog.setMessage(message);
        }
    }

    /**
     * The view is set VISIBLE on subscribe and GONE when the call ends.
     */
    public CommonObserver(String tag, @NonNull Context context, View loadingView) {
        this(true);
        this.mTag = tag;
        this.mCustomLoadingView = loadingView;
    }

    public CommonObserver(String tag, @NonNull Context context, View loadingView, boolean flag) {
        this(true);
        this.mTag = tag;
        if (flag) this.mCustomLoadingView = loadingView;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Registration comes before showProgress, so the call can be cancelled through
        // DisposableManager.clear(tag) while the loading UI is up; the entry stays in the manager
        // until that clear.
        if (mFlag)
            DisposableManager.getInstance().add(mTag, d);
        //开始请求
        showProgress();
    }

    @Override
    public void onNext(T response) {
        // The loading UI hides on the first item, or in onComplete for a stream that
        // completes without emitting.
        dismissProgress();
        onSuccess(response);
    }

    @Override
    public void onError(Throwable e) {
        // Dismiss first so the loading UI never outlives a failed call, then hand every error to
        // the subclass.
        dismissProgress();
        if (e instanceof CommonException) {
        }
        onSpecialError(e);
    }

    @Override
    public void onComplete() {
        // Covers streams that complete without emitting, where onNext never ran to hide the UI.
        dismissProgress();
    }

    //开启
    private void showProgress() {
        // The isShowing check avoids calling show on a dialog that is already on screen.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing())
            mLoadingDialog.show();
        if (mCustomLoadingView != null && mCustomLoadingView.getVisibility() != View.VISIBLE)
            mCustomLoadingView.setVisibility(View.VISIBLE);
    }

    //隐藏
    private void dismissProgress() {
        // GONE rather than INVISIBLE, so the custom view also stops taking layout space.
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
        if (mCustomLoadingView != null && mCustomLoadingView.getVisibility() == View.VISIBLE)
            mCustomLoadingView.setVisibility(View.GONE);
    }

    /**
     * Receives each emitted item, after the loading UI has been hidden.
     */
    protected abstract void onSuccess(T t);

    protected abstract void onSpecialError(Throwable error);

}
