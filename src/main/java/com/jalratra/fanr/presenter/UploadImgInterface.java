/*
 * Contract for uploading several images given as local paths; the view receives the upload
 * response or the error.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.UploadImgResponse;
import com.jalratra.core.module.common.IRouterManager;

import java.util.List;

public interface UploadImgInterface {
	interface IUploadImgView {

		void uploadImgSuccessful(UploadImgResponse response);

		void uploadImgError(Throwable e);
	}

	interface IUploadImgPresenter {
		void uploadImg(IRouterManager iRouterManager, List<String> pics);
	}
}
