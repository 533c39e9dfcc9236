/*
 * Loads the list of goods types for the signed-in user. getPersonalGoodsType fills a form map from
 * stored preferences and a fixed route, and RetrofitManager sends it. The anonymous CommonObserver
 * passes the typed response or the error to the view.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.PersonalGoodsTypeResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class PersonalGoodsTypePresenter implements PersonalGoodsInterface.IPersonalGoodsTypePresenter {

    private PersonalGoodsInterface.IPersonalGoodsTypeView iPersonalGoodsTypeView;

    public PersonalGoodsTypePresenter(PersonalGoodsInterface.IPersonalGoodsTypeView iPersonalGoodsTypeView){
        this.iPersonalGoodsTypeView = iPersonalGoodsTypeView;
    }

    @Override
    public void getPersonalGoodsType(IRouterManager routerManager) {
        // Nothing here comes from the caller. The user id and token are read from UserPreferences
        // on each call and app/mod are fixed, so repeated calls send the same request until those
        // stored values change.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", UserPreferences.getInstance(Utils.getContext()).getUserID());
        map.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        map.put("app", "index");
        map.put("mod", "person_goods_type_arr");
        // The CommonObserver tag is this presenter's simple class name.
        RetrofitManager.getInstance(routerManager).getPersonalGoodsType(map, new CommonObserver<PersonalGoodsTypeResponse>(this.getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable e) {
                iPersonalGoodsTypeView.getPersonalGoodsTypeError(e);
            }

            @Override
            protected void onSuccess(PersonalGoodsTypeResponse response) {
                iPersonalGoodsTypeView.getPersonalGoodsTypeSuccessful(response);
            }
        });

    }
}
