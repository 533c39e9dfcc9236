/*
 * Loads one page of the signed-in user's goods. getPersonalGoods puts the route, the stored token
 * and user id, the page values and an optional classification into a form map. RetrofitManager
 * sends the map, and the anonymous CommonObserver forwards the response or error to the view.
 */
package com.jalratra.fanr.presenter;

import android.text.TextUtils;

import com.jalratra.core.data.model.PersonalGoodsResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class PersonalGoodsPresenter implements PersonalGoodsInterface.IPersonalGoodsPresenter {

    private PersonalGoodsInterface.IPersonalGoodsView iPersonalGoodsView;

    public PersonalGoodsPresenter(PersonalGoodsInterface.IPersonalGoodsView iPersonalGoodsView){
        this.iPersonalGoodsView = iPersonalGoodsView;
    }

    @Override
    public void getPersonalGoods(IRouterManager routerManager, String pageNo, String page, String authorId, String classification) {
        Map<String, String> map = new HashMap<>();
        map.put("app", "usercenter");
        map.put("mod", "person_goods");
        map.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        // user_id is read from stored preferences, not taken from the arguments.
        map.put("user_id", UserPreferences.getInstance(Utils.getContext()).getUserID());
        map.put("pn", pageNo);
        map.put("page", page);
        // A null or empty classification leaves the key out entirely, rather than sending an empty
        // value.
        if (!TextUtils.isEmpty(classification)){
            map.put("classification",classification);
        }
        // The tag is this presenter's simple class name, because the argument is evaluated outside
        // the anonymous class.
        RetrofitManager.getInstance(routerManager).getPersonalGoodsList(map, new CommonObserver<PersonalGoodsResponse>(this.getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable e) {
                iPersonalGoodsView.getPersonalGoodsError(e);
            }

            @Override
            protected void onSuccess(PersonalGoodsResponse response) {
                iPersonalGoodsView.getPersonalGoodsSuccessful(response);
            }
        });
    }
}
