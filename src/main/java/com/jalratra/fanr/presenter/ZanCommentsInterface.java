/*
 * Contract for a zan action on a comment: the presenter takes three strings and a router manager,
 * and the view gets the response or the error.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.CommentsZanResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface ZanCommentsInterface {
	interface IZanCommentsView {

		void zanCommentsSuccessful(CommentsZanResponse response);

		void zanCommentsError(Throwable e);
	}

	interface IZanCommentsPresenter {
		void zanComments(IRouterManager iRouterManager, String userId, String token, String content);
	}
}
