/*
 * Files a report. report collects the post id, an optional comment id, the report text, the type,
 * a fixed route and the stored token into a form map. RetrofitManager sends the map, and the
 * anonymous CommonObserver forwards the response or error to the view.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jalratra.core.data.model.ReportResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ReportPresenter implements ReportInterface.IReportPresenter {

    private Context mContext;
    private ReportInterface.IReportView mReportView;

    public ReportPresenter(Context context, ReportInterface.IReportView reportView) {
        mContext = context;
        mReportView = reportView;
    }

    @Override
    public void report(IRouterManager routerManager, String bbsId, String commentId, String report, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("bbs_id",bbsId);
        // With a null or empty commentId the key is left out, so the request carries only bbs_id;
        // otherwise both ids are sent.
        if (!TextUtils.isEmpty(commentId)){
            map.put("comment_id",commentId);
        }
        map.put("report",report);
        map.put("type",type);
        map.put("app","bbs");
        map.put("mod","add_report");
        // The token is read from UserPreferences on every call rather than held by the presenter.
        map.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        // The CommonObserver tag is the context's simple class name.
        RetrofitManager.getInstance(routerManager).report(map, new CommonObserver<ReportResponse>(mContext.getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable e) {
                mReportView.reportError(e);
            }

            @Override
            protected void onSuccess(ReportResponse response) {
                mReportView.reportSuccessful(response);
            }
        });
    }
}
