/*
 * Sends share info for one bbs id and relays the result to the view. Unlike the map-based
 * presenters, it fills a typed SendShareInfoRequest and adds no token field itself.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.SendShareInfoRequest;
import com.jalratra.core.data.model.SendShareInfoResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;

public class SendShareInfoPresenter implements SendShareInfoInterface.ISendShareInfoPresenter {
	private Context mContext;
	private SendShareInfoInterface.ISendShareInfoView mSendShareInfoView;

	public SendShareInfoPresenter(Context context, SendShareInfoInterface.ISendShareInfoView sendShareInfoView) {
		this.mContext = context;
		this.mSendShareInfoView = sendShareInfoView;
	}

	@Override
	public void sendShareInfo(IRouterManager iRouterManager, String bbsId) {
		SendShareInfoRequest request = new SendShareInfoRequest();
		request.setBbsId(bbsId);
		// The observer tag is the simple class name of the Context passed at construction. Success
		// goes to sendShareInfoSuccessful, and any error that CommonObserver routes to
		// onSpecialError goes to sendShareInfoError.
		RetrofitManager.getInstance(iRouterManager).sendShareInfo(request, new CommonObserver<SendShareInfoResponse>(mContext.getClass().getSimpleName()) {
			@Override
			protected void onSuccess(SendShareInfoResponse response) {
				mSendShareInfoView.sendShareInfoSuccessful(response);
			}

			@Override
			protected void onSpecialError(Throwable e) {
				mSendShareInfoView.sendShareInfoError(e);
			}
		});
	}
}
