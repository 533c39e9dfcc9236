/*
 * Contract for sending share info for a bbs id: the presenter starts the call, and the view
 * receives the response or the error.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.SendShareInfoResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface SendShareInfoInterface {
	interface ISendShareInfoView {

		void sendShareInfoSuccessful(SendShareInfoResponse response);

		void sendShareInfoError(Throwable e);
	}

	interface ISendShareInfoPresenter {
		void sendShareInfo(IRouterManager iRouterManager, String bbsId);
	}
}
