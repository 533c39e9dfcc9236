/*
 * Contract for uploading one video: the presenter takes a single path string, and the view
 * receives the response or the error.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.UploadVideoResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface UploadVideoInterface {
	interface IUploadVideoView {

		void uploadVideoSuccessful(UploadVideoResponse response);

		void uploadVideoError(Throwable e);
	}

	interface IUploadVideoPresenter {
		void uploadVideo(IRouterManager iRouterManager, String pics);
	}
}
