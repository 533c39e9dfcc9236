/*
 * Reads a video file whole, wraps it as a base64 data string and uploads it, forwarding the result
 * to the view. The requests map is a field reused across calls. Its single video key is
 * overwritten on each call, so the map never holds more than one entry.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;
import android.util.Base64;

import com.jalratra.core.data.model.UploadVideoResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.FileUtils;

import java.util.LinkedHashMap;

public class UploadVideoPresenter implements UploadVideoInterface.IUploadVideoPresenter {
	private Context mContext;
	private UploadVideoInterface.IUploadVideoView mUploadVideoView;

	private LinkedHashMap<String, String> requests = new LinkedHashMap<>();

	public UploadVideoPresenter(Context context, UploadVideoInterface.IUploadVideoView uploadVideoView) {
		this.mContext = context;
		this.mUploadVideoView = uploadVideoView;

	}

	@Override
	public void uploadVideo(IRouterManager iRouterManager, String videoPath) {
		// The file read and the base64 encoding happen on the calling thread before the request is
		// made, so a large file blocks that thread for the whole encode.
		requests.put("video", "data:mp4/mp4;base64," + Base64.encodeToString(FileUtils.readFile2Bytes(videoPath), Base64.DEFAULT));
		RetrofitManager.getInstance(iRouterManager).uploadVideo(requests, new CommonObserver<UploadVideoResponse>(mContext.getClass().getSimpleName(),mContext,true) {
			@Override
			protected void onSuccess(UploadVideoResponse response) {
				mUploadVideoView.uploadVideoSuccessful(response);
			}

			@Override
			protected void onSpecialError(Throwable e) {
				mUploadVideoView.uploadVideoError(e);
			}
		});

	}


}
