/*
 * Loads a page of comments for a post through RetrofitManager.getComments. It passes the paging
 * values, the post id and the stored token, then forwards the response or error to the view. No
 * parameter map is built in this class.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.CommentsResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

public class CommentsPresenter implements CommentsInterface.ICommentsPresenter {
    private Context mContext;
    private CommentsInterface.ICommentsView mCommentsView;

    public CommentsPresenter(Context context, CommentsInterface.ICommentsView iCommentsView) {
        mContext = context;
        mCommentsView = iCommentsView;
    }

    @Override
    public void getCommentsInfo(IRouterManager iRouterManager, String pn, String limit, String bbs_id) {
        RetrofitManager
                .getInstance(iRouterManager)
                .getComments(pn, limit, bbs_id, UserPreferences.getInstance(Utils.getContext()).getToken(),
                        new CommonObserver<CommentsResponse>(mContext.getClass().getSimpleName()) {
                            @Override
                            protected void onSpecialError(Throwable paramThrowable) {
                                mCommentsView.getCommentsError(paramThrowable);
                            }

                            @Override
                            protected void onSuccess(CommentsResponse commentsResponse) {
                                mCommentsView.getCommentsSuccessful(commentsResponse);
                            }
                        });
    }
}
