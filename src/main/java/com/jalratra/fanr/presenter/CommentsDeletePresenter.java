/*
 * Deletes a comment by sending a bbs/comment_del request carrying the stored token and the given
 * id. The router manager is taken from the context passed to the constructor, not from the method
 * argument. The outcome is forwarded to the view callbacks.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.CommentsDeleteResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class CommentsDeletePresenter implements CommentsDeleteInterface.ICommentsDeletePresenter {

    private Context mContext;
    private CommentsDeleteInterface.ICommentsDeleteView mCommentsDeleteView;

    public CommentsDeletePresenter(Context context, CommentsDeleteInterface.ICommentsDeleteView iCommentsDeleteView) {
        mContext = context;
        mCommentsDeleteView = iCommentsDeleteView;
    }


    @Override
    public void deleteComments(IRouterManager iRouterManager, String bbs_id) {
        Map<String, String> params = new HashMap<>();
        params.put("app", "bbs");
        params.put("mod", "comment_del");
        params.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        params.put("id", bbs_id);
        RetrofitManager
                .getInstance((IRouterManager) mContext)
                .commentDelete(params, new CommonObserver<CommentsDeleteResponse>(mContext.getClass().getSimpleName(),mContext) {

                    @Override
                    protected void onSpecialError(Throwable paramThrowable) {
                        mCommentsDeleteView.deleteCommentsError(paramThrowable);
                    }

                    @Override
                    protected void onSuccess(CommentsDeleteResponse commentsResponse) {
                        mCommentsDeleteView.deleteCommentsSuccessful(commentsResponse);
                    }
                });
    }
}
