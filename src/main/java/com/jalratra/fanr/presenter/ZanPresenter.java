/*
 * Sends a zan request for one bbs id with an integer type and the stored token, and reports a
 * HeartResponse or an error to the view.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.HeartResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ZanPresenter implements ZanInterface.IZanPresenter {
	private Context mContext;
	private ZanInterface.IZanView mZanView;

	public ZanPresenter(Context context, ZanInterface.IZanView zanView) {
		this.mContext = context;
		this.mZanView = zanView;
	}

	@Override
	public void zan(IRouterManager iRouterManager, String bbsId, int type) {
		Map<String,String> map = new HashMap<>();
		map.put("app","bbs");
		map.put("mod","zan");
		map.put("bbs_id",bbsId);
		// The int type is sent as its decimal string, so 1 becomes "1"; every field in the map is
		// text.
		map.put("type",String.valueOf(type));
		map.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());

		// The error callback is declared before the success callback, but CommonObserver decides
		// which one runs, so their order in the source has no effect.
		RetrofitManager.getInstance(iRouterManager).zan(map, new CommonObserver<HeartResponse>(mContext.getClass().getSimpleName()) {
			@Override
			protected void onSpecialError(Throwable e) {
				mZanView.zanError(e);
			}

			@Override
			protected void onSuccess(HeartResponse response) {
				mZanView.zanSuccessful(response);
			}
		});
	}
}
