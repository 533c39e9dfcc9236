/*
 * Converts a list of local image paths to base64 JPEG data and uploads them together, reporting
 * the result to the view. Decoding runs one path at a time on the io scheduler, and the results
 * are gathered on the main thread into the requests field. realUploadPic is called once the map
 * holds one entry per path.
 */
package com.jalratra.fanr.presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.jalratra.core.data.model.UploadImgResponse;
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

public class UploadImgPresenter implements UploadImgInterface.IUploadImgPresenter {
	private Context mContext;
	private UploadImgInterface.IUploadImgView mUploadImgView;

	private LinkedHashMap<String, String> requests = new LinkedHashMap<>();
	private List<String> pics = new ArrayList<>();

	public UploadImgPresenter(Context context, UploadImgInterface.IUploadImgView uploadImgView) {
		this.mContext = context;
		this.mUploadImgView = uploadImgView;
	}


	@SuppressLint("CheckResult")
	@Override
	public void uploadImg(IRouterManager iRouterManager, List<String> pics) {
		this.pics = pics;
		// Clearing the map is required because its size both numbers the next key and signals
		// completion; entries left over from a previous call would shift both.
		requests.clear();
		Observable.fromIterable(pics)
				.concatMap(new Function<String, ObservableSource<?>>() {
					@Override
					public ObservableSource<?> apply(String path) {
						return Observable.just(path)
								.subscribeOn(Schedulers.io())
								.map(new Function<String, String>() {
									@Override
									public String apply(String path) {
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
						// The key index is the map size before insertion, so the first result
						// becomes images[0], the second images[1], and so on. Because concatMap
						// keeps the order, images[i] is the image for pics[i].
						requests.put("images[" + requests.size() + "]", "data:image/jpeg;base64," + base64);
						// Example: with three paths, the third put makes the size 3, which equals
						// pics.size(), so the upload fires once. An empty list never reaches
						// onNext, so nothing is uploaded.
						if (requests.size() == UploadImgPresenter.this.pics.size()) {
							realUploadPic(iRouterManager, requests);
						}
					}

					@Override
					public void onError(Throwable e) {
						mUploadImgView.uploadImgError(e);
					}

					@Override
					public void onComplete() {

					}
				});
	}

	private void realUploadPic(IRouterManager iRouterManager, LinkedHashMap<String, String> requests) {
		RetrofitManager.getInstance(iRouterManager).uploadImg(requests, new CommonObserver<UploadImgResponse>(mContext.getClass().getSimpleName()) {
			@Override
			protected void onSuccess(UploadImgResponse response) {
				mUploadImgView.uploadImgSuccessful(response);
			}

			@Override
			protected void onSpecialError(Throwable e) {
				mUploadImgView.uploadImgError(e);
			}
		});
	}
}
