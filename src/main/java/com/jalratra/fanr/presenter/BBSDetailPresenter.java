/*
 * Loads a single post by sending a bbs/read request through RetrofitManager. The caller supplies
 * both the post id and the session key; no token is read from preferences here. On success the
 * response is forwarded to the view, and on error the throwable is forwarded.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jalratra.core.data.model.BBSDetailResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;

import java.util.HashMap;
import java.util.Map;

public class BBSDetailPresenter implements BBSDetailInterface.IBBSDetailPresenter {
    private BBSDetailInterface.IBBSDetailView mbbsDetailView;
    private Context mContext;

    public BBSDetailPresenter(Context context, BBSDetailInterface.IBBSDetailView iBBSDetailView) {
        mbbsDetailView = iBBSDetailView;
        mContext = context;
    }

    @Override
    public void getBBSDetailInfo(IRouterManager iRouterManager, String mBBSId, String SessionId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", mBBSId);
        params.put("app", "bbs");
        params.put("mod", "read");
        // TextUtils.isEmpty is true for both null and "". In either case the key entry is left out
        // entirely, so SessionId "" sends only id, app and mod.
        if (!TextUtils.isEmpty(SessionId))
            params.put("key", SessionId);
        RetrofitManager
                .getInstance(iRouterManager)
                .getBBSDetail(params, new CommonObserver<BBSDetailResponse>(mContext.getClass().getSimpleName()) {
                    @Override
                    protected void onSpecialError(Throwable paramThrowable) {
                        mbbsDetailView.getBBSDetailError(paramThrowable);
                    }

                    @Override
                    protected void onSuccess(BBSDetailResponse bbsDetailResponse) {
                        mbbsDetailView.getBBSDetailSuccessful(bbsDetailResponse);
                    }

                });
    }

}
