/*
 * Contract for sending a push registration id: the presenter takes the id and a router manager,
 * and the view receives the response or a failure.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.SendJPushIDResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface SendJPushIDInterface {
	interface ISendJPushIDView {

		void sendJPushIDSuccessful(SendJPushIDResponse response);

		void sendJPushIDError(Throwable e);
	}

	interface ISendJPushIDPresenter {
		void sendJPushID(IRouterManager iRouterManager, String registrationId);
	}
}
