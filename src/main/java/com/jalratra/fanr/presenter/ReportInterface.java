/*
 * Contract for filing a report against a post or comment: the view gets a ReportResponse on
 * success or the Throwable on failure.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.ReportResponse;
import com.jalratra.core.module.common.IRouterManager;

public interface ReportInterface {

    interface IReportPresenter {
        void report(IRouterManager routerManager, String bbsId, String commentId, String report, String type);
    }

    interface IReportView {
        void reportSuccessful(ReportResponse response);
        void reportError(Throwable throwable);
    }
}
