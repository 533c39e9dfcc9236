/*
 * Turns local image paths into base64 JPEG data and uploads the result as a head icon, reporting
 * back to the view. uploadHeadIcon decodes each path on the io scheduler, collects the results on
 * the main thread and, once the count reaches the list size, hands the shared map to
 * realUploadPic. The map, the list and the counter are instance fields that are reset at the start
 * of every call.
 */
package com.jalratra.fanr.presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalratra.core.data.model.UploadHeadIconResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.ImageUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class UploadHeadIconPresenter implements UploadHeadIconInterface.IUploadHeadIconPresenter {
	private Context mContext;
	private UploadHeadIconInterface.IUploadHeadIconView mUploadHeadIconView;

	private LinkedHashMap<String, String> requests = new LinkedHashMap<>();
	private List<String> pics = new ArrayList<>();
	/**
	 * Number of results received so far in the current call; onNext compares it with pics.size()
	 * to trigger the upload.
	 */
	private int decoded;

	public UploadHeadIconPresenter(Context context, UploadHeadIconInterface.IUploadHeadIconView uploadHeadIconView) {
		this.mContext = context;
		this.mUploadHeadIconView = uploadHeadIconView;
	}


	@SuppressLint("CheckResult")
	@Override
	public void uploadHeadIcon(IRouterManager iRouterManager, List<String> pics) {
		// The list is kept in a field so onNext compares against the latest call. The map and the
		// count are cleared so earlier results don't count.
		this.pics = pics;
		requests.clear();
		decoded = 0;
		// An empty list emits nothing and completes at once, so no upload starts and neither view
		// callback runs.
		Observable.fromIterable(pics)
				.concatMap(new Function<String, ObservableSource<?>>() {
					@Override
					public ObservableSource<?> apply(String path) {
						return Observable.just(path)
								.subscribeOn(Schedulers.io())
								.map(new Function<String, String>() {
									@Override
									public String apply(String path) {
										// This runs on an io thread because of the subscribeOn
										// above, which keeps the conversion off the main thread.
										return ImageUtils.noDegreeBitmapToBase64String(path, 480, 800);
									}
								});
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Object>() {

					@Override
					public void onSubscribe(Disposable d) {

					}

					@Override
					public void onNext(Object o) {
						String base64 = (String) o;
						// Every result is stored under the same "image" key, so the last one is
						// sent. The upload starts once every path has been decoded.
						requests.put("image", "data:image/jpeg;base64," + base64);
						if (++decoded == UploadHeadIconPresenter.this.pics.size()) {
							realUploadPic(iRouterManager, requests);
						}
					}

					@Override
					public void onError(Throwable e) {
						// Any decode failure ends the stream before the count is reached, so no
						// upload is made and the view gets only this error.
						mUploadHeadIconView.uploadHeadIconError(e);
					}

					@Override
					public void onComplete() {

					}
				});
	}

	private void realUploadPic(IRouterManager iRouterManager, LinkedHashMap<String, String> requests) {
		RetrofitManager.getInstance(iRouterManager).uploadHeadIcon(requests, new CommonObserver<UploadHeadIconResponse>(mContext.getClass().getSimpleName()) {
			@Override
			protected void onSuccess(UploadHeadIconResponse response) {
				mUploadHeadIconView.uploadHeadIconSuccessful(response);
			}

			@Override
			protected void onSpecialError(Throwable e) {
				mUploadHeadIconView.uploadHeadIconError(e);
			}
		});
	}
}
