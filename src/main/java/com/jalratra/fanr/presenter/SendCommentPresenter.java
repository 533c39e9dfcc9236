/*
 * Posts a comment through the shared Retrofit client and reports the outcome to the view given at
 * construction. sendComment builds a flat string map of form fields and sends it through a
 * CommonObserver. Its onSuccess or onSpecialError hands the response or the error to the matching
 * view callback.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.SendCommentResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class SendCommentPresenter implements SendCommentInterface.ISendCommentPresenter {
	private Context mContext;
	private SendCommentInterface.ISendCommentView mSendCommentView;

	public SendCommentPresenter(Context context, SendCommentInterface.ISendCommentView sendCommentView) {
		this.mContext = context;
		this.mSendCommentView = sendCommentView;
	}

	@Override
	public void sendComment(IRouterManager iRouterManager, String objectId, String content, String sendId) {
		Map<String, String> requests = new HashMap<>();
		requests.put("bbs_id", objectId);
		requests.put("note", content);
		requests.put("comment_id", sendId);
		// The key field is the token stored in UserPreferences, read fresh on each call rather
		// than passed in, so a token that changes after the presenter is built is still picked up.
		requests.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
		requests.put("app", "bbs");
		requests.put("mod", "comment");

		RetrofitManager.getInstance(iRouterManager).sendComment(requests, new CommonObserver<SendCommentResponse>(mContext.getClass().getSimpleName()) {
			@Override
			protected void onSuccess(SendCommentResponse response) {
				mSendCommentView.sendCommentSuccessful(response);
			}

			@Override
			protected void onSpecialError(Throwable e) {
				mSendCommentView.sendCommentError(e);
			}
		});
	}
}
