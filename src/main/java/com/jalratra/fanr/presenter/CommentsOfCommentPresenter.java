/*
 * Loads one page of replies to a comment with a bbs/child_comment request. The request carries the
 * stored token, the post id, the parent id and the page number. The page value is fixed rather
 * than taken from the caller. Results go to the view callbacks given to the constructor.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.CommentsOfCommentResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class CommentsOfCommentPresenter implements CommentsOfCommentInterface.ICommentsOfCommentPresenter {

    private Context mContext;
    private CommentsOfCommentInterface.ICommentsOfCommentView mCommentsOfCommentView;
    
    
    public CommentsOfCommentPresenter(Context context, CommentsOfCommentInterface.ICommentsOfCommentView iCommentsView) {
        mContext = context;
        mCommentsOfCommentView = iCommentsView;
    }

    @Override
    public void getCommentsOfComment(IRouterManager iRouterManager, String bbs_id, String pid, int pn) {
        Map<String, String> params = new HashMap<>();
        params.put("app", "bbs");
        params.put("mod", "child_comment");
        params.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        params.put("bbs_id", bbs_id);
        params.put("pid", pid);
        // page is always "3" here. The caller controls only pn.
        params.put("page", "3");
        // String concatenation turns the int into its decimal text, so pn 2 is sent as "2" and 0
        // as "0".
        params.put("pn", ""+pn);
        RetrofitManager
                .getInstance(iRouterManager)
                .getCommentsOfComment(params, new CommonObserver<CommentsOfCommentResponse>(mContext.getClass().getSimpleName()) {

                    @Override
                    protected void onSpecialError(Throwable paramThrowable) {
                        mCommentsOfCommentView.getCommentsOfCommentError(paramThrowable);
                    }

                    @Override
                    protected void onSuccess(CommentsOfCommentResponse commentsResponse) {
                        mCommentsOfCommentView.getCommentsOfCommentSuccessful(commentsResponse);
                    }
                });
    }
    
}
