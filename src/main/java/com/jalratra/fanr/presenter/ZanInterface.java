/*
 * Contract for a zan action on an object id with an integer type; the view receives a
 * HeartResponse or the error.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.HeartResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface ZanInterface {
	interface IZanView {

		void zanSuccessful(HeartResponse response);

		void zanError(Throwable e);
	}

	interface IZanPresenter {
		void zan(IRouterManager iRouterManager, String objectId, int type);
	}
}
