/*
 * Fetches post lists through RetrofitManager with either a bbs_list or a user_bbs_list request.
 * Both methods build a parameter map from their arguments and send it through the same getBBSList
 * call. Both report to the same view callbacks, so the view cannot tell from the callback which
 * request it came from.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.BBSListResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;

import java.util.HashMap;
import java.util.Map;

public class BBSListPresenter implements BBSListInterface.IBBSListPresenter {
    private Context mContext;
    private BBSListInterface.IBBSListView mBBSListView;
    private String key;

    public BBSListPresenter(Context context, BBSListInterface.IBBSListView iBBSListView) {
        mContext = context;
        mBBSListView = iBBSListView;
    }

    /**
     * The two-argument constructor runs first so the context and view are set, then key is stored.
     */
    public BBSListPresenter(Context context,String key,BBSListInterface.IBBSListView iBBSListView){
        this(context,iBBSListView);
        this.key=key;

    }

    @Override
    public void getUserBBSListInfo(IRouterManager iRouterManager, String pn, String page, String key, String bbs_id) {
        Map<String, String> params = new HashMap<>();
        params.put("app", "bbs");
        params.put("mod", "user_bbs_list");
        params.put("key", key);
        params.put("pn", pn);
        params.put("page", page);
        // Only null skips user_id. An empty string is still sent as user_id "".
        if (bbs_id != null) {
            // the user whose posts are listed (bbs_id is the caller's user id)
            params.put("user_id", bbs_id);
        }
        RetrofitManager
                .getInstance(iRouterManager)
                .getBBSList(params, new CommonObserver<BBSListResponse>(mContext.getClass().getSimpleName()) {
                    @Override
                    protected void onSpecialError(Throwable paramThrowable) {
                        mBBSListView.getBBSListError(paramThrowable);
                    }

                    @Override
                    protected void onSuccess(BBSListResponse userListResponse) {
                        mBBSListView.getBBSListSuccessful(userListResponse);
                    }

                });
    }

    @Override
    public void getBBSListInfo(IRouterManager iRouterManager, String pn, String limit, String uid, String bbs_id) {
        Map<String, String> params = new HashMap<>();
        params.put("app", "bbs");
        params.put("mod", "bbs_list");
        params.put("key", uid);
        params.put("pn", pn);
        params.put("page", limit);
        RetrofitManager
                .getInstance(iRouterManager)
                .getBBSList(params, new CommonObserver<BBSListResponse>(mContext.getClass().getSimpleName()) {
                    @Override
                    protected void onSpecialError(Throwable paramThrowable) {
                        mBBSListView.getBBSListError(paramThrowable);
                    }

                    @Override
                    protected void onSuccess(BBSListResponse bbsListResponse) {
                        mBBSListView.getBBSListSuccessful(bbsListResponse);
                    }

                });
    }
}
