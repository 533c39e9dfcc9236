/*
 * Sends a zan request for a comment with the stored token and reports the outcome to the view. The
 * three string arguments are placed into the form map by position, not by their names.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.CommentsZanResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ZanCommentsPresenter implements ZanCommentsInterface.IZanCommentsPresenter {
	private Context mContext;
	private ZanCommentsInterface.IZanCommentsView mCommentsView;

	public ZanCommentsPresenter(Context context, ZanCommentsInterface.IZanCommentsView commentsView) {
		this.mContext = context;
		this.mCommentsView = commentsView;
	}

	@Override
	public void zanComments(IRouterManager iRouterManager, String commentId, String userId, String token) {
		Map<String, String> requests = new HashMap<>();
		requests.put("app", "bbs");
		requests.put("mod", "comment_zan");
		requests.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
		// Callers must pass the bbs id first, then the comment id, then the type value, because
		// these three lines map the arguments to bbs_id, comment_id and type by position.
		requests.put("bbs_id", commentId);
		requests.put("comment_id", userId);
		requests.put("type", token);

		RetrofitManager.getInstance(iRouterManager).zanComment(requests, new CommonObserver<CommentsZanResponse>(mContext.getClass().getSimpleName()) {
			@Override
			protected void onSuccess(CommentsZanResponse response) {
				mCommentsView.zanCommentsSuccessful(response);
			}

			@Override
			protected void onSpecialError(Throwable e) {
				mCommentsView.zanCommentsError(e);
			}
		});
	}
}
