/*
 * Requests new topics and forwards the LastTopicResponse or the Throwable from RetrofitManager's
 * getNewTopic to the view given at construction.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.LastTopicResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;

public class NewTopicPresenter implements NewTopicInterface.NewTopicPresenter {

    private  NewTopicInterface.NewTopicView mNewTopicView;

    private  Context mContext;

    public NewTopicPresenter(Context context, NewTopicInterface.NewTopicView newTopicView) {
        this.mNewTopicView = newTopicView;
        this.mContext = context;
    }


    @Override
    public void getNewTopic(IRouterManager router) {

        // No parameter map is built here, so this presenter supplies no app, mod or key entries.
        // The observer tag is the context's class name, so the context must be non-null.
        RetrofitManager.getInstance(router).getNewTopic(null,new CommonObserver<LastTopicResponse>(mContext.getClass().getSimpleName()) {

            @Override
            protected void onSpecialError(Throwable throwable) {
                mNewTopicView.getNewTopicError(throwable);
            }

            @Override
            protected void onSuccess(LastTopicResponse data) {
                mNewTopicView.getNewTopicSuccessful(data);
            }
        });
    }
}
