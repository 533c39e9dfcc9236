/*
 * Requests the cart list from the cart module and hands the whole ShoppingCarListResponse to the
 * count view; the presenter does no counting itself. It holds no Context, and the request key
 * comes from the token stored in UserPreferences.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.ShoppingCarListResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ShoppingCarCountPresenter implements MyStateCountInterface.IShoppingCarCountPresenter {
	private MyStateCountInterface.IShoppingCarCountView iShoppingCarCountView;

	public ShoppingCarCountPresenter(MyStateCountInterface.IShoppingCarCountView iShoppingCarCountView) {
		this.iShoppingCarCountView = iShoppingCarCountView;
	}

	@Override
	public void getShoppingCarCount(IRouterManager iRouterManager, String userId, String token) {
		Map<String, String> requests = new HashMap<>();
		requests.put("app", "cart");
		requests.put("mod", "cart_list_store");
		requests.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
		// The tag handed to CommonObserver is this presenter's own simple class name, since there
		// is no Context to name. Results go to getShoppingCarCountSuccessful or
		// getShoppingCarCountError.
		RetrofitManager.getInstance().getShoppingCarInfo(requests, new CommonObserver<ShoppingCarListResponse>(getClass().getSimpleName()) {
			@Override
			protected void onSuccess(ShoppingCarListResponse response) {
				iShoppingCarCountView.getShoppingCarCountSuccessful(response);
			}

			@Override
			protected void onSpecialError(Throwable e) {
				iShoppingCarCountView.getShoppingCarCountError(e);
			}
		});
	}
}
