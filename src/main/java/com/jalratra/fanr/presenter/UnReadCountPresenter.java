/*
 * Fetches the unread count for a logged-in user and passes the response or the error to the view.
 * It builds no request parameters and holds no Context.
 */
package com.jalratra.fanr.presenter;

import android.text.TextUtils;

import com.jalratra.core.data.model.UnReadCountResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

public class UnReadCountPresenter implements MyStateCountInterface.IUnReadCountPresenter {
	private MyStateCountInterface.IUnReadCountView iUnReadCountView;

	public UnReadCountPresenter(MyStateCountInterface.IUnReadCountView iUnReadCountView) {
		this.iUnReadCountView = iUnReadCountView;
	}

	@Override
	public void getUnReadCount(IRouterManager iRouterManager) {
		// TextUtils.isEmpty is true for both a null and an empty token, so with no stored token
		// nothing is sent and neither view callback fires; callers must not wait for a reply in
		// that case.
		if (TextUtils.isEmpty(UserPreferences.getInstance(Utils.getContext()).getToken())){
			return;
		}
		RetrofitManager.getInstance().getUnreadCount(new CommonObserver<UnReadCountResponse>(getClass().getSimpleName()) {
			@Override
			protected void onSuccess(UnReadCountResponse response) {
				iUnReadCountView.getUnReadCountSuccessful(response);
			}

			@Override
			protected void onSpecialError(Throwable e) {
				iUnReadCountView.getUnReadCountError(e);
			}
		});
	}
}
