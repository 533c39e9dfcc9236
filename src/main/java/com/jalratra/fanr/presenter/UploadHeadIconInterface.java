/*
 * Contract for uploading a head icon from a list of local image paths; the view receives the
 * upload response or the error.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.UploadHeadIconResponse;
import com.jalratra.core.module.common.IRouterManager;

import java.util.List;

public interface UploadHeadIconInterface {
	interface  IUploadHeadIconView {

		void uploadHeadIconSuccessful(UploadHeadIconResponse response);

		void uploadHeadIconError(Throwable e);
	}

	interface IUploadHeadIconPresenter {
		void uploadHeadIcon(IRouterManager iRouterManager, List<String> pics);
	}
}
