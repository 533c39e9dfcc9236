/*
 * Sends a push registration id, paired with the stored login token, to the server and passes a
 * successful response to the view. The request map is built fresh on each call and handed to the
 * Retrofit client obtained for the given router manager.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.SendJPushIDResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class SendJPushIDPresenter implements SendJPushIDInterface.ISendJPushIDPresenter {
	private Context mContext;
	private SendJPushIDInterface.ISendJPushIDView mSendJPushIDView;

	public SendJPushIDPresenter(Context context, SendJPushIDInterface.ISendJPushIDView sendJPushIDView) {
		this.mContext = context;
		this.mSendJPushIDView = sendJPushIDView;
	}

	@Override
	public void sendJPushID(IRouterManager iRouterManager, String registrationId) {
		Map<String, String> requests = new HashMap<>();
		requests.put("app", "index");
		requests.put("mod", "save_jpush_registrationId");
		requests.put("registrationId", registrationId);
		requests.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
		// The tag given to CommonObserver is this presenter's own simple class name, because
		// getClass() in a constructor argument is evaluated in the enclosing method, not in the
		// anonymous subclass.
		RetrofitManager.getInstance(iRouterManager).sendJPushID(requests, new CommonObserver<SendJPushIDResponse>(getClass().getSimpleName()) {
			@Override
			protected void onSuccess(SendJPushIDResponse response) {
				mSendJPushIDView.sendJPushIDSuccessful(response);
			}

			@Override
			protected void onSpecialError(Throwable e) {

			}
		});
	}
}
