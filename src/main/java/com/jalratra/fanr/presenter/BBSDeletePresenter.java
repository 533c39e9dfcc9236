/*
 * Deletes a post in two steps. delBBS opens a confirmation dialog, and only a confirm tap calls
 * doNetWork. doNetWork builds a bbs/del request from the stored token and the post id and sends it
 * through RetrofitManager. The result comes back through the view given to the constructor. The
 * stored context both builds the dialog and names the observer.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;

import com.jalratra.core.data.model.BBSDeleteResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.widget.dialog.AWordDialog;
import com.jalratra.fanr.R;

import java.util.HashMap;
import java.util.Map;

public class BBSDeletePresenter implements BBSDeleteInterface.IBBSDeletePresenter {
    private Context mContext;
    private BBSDeleteInterface.IBBSDeleteView ibbsDeleteView;

    public BBSDeletePresenter(Context context, BBSDeleteInterface.IBBSDeleteView iBBSDeleteView) {
        mContext = context;
        ibbsDeleteView = iBBSDeleteView;
    }

    @Override
    public void delBBS(final IRouterManager iRouterManager, final String id) {
        // The dialog is created on mContext. Cancel only dismisses it, so no request is sent
        // unless the user confirms.
        new AWordDialog(mContext, new AWordDialog.AWordDialogInterface() {
            @Override
            public void dialogCancel(AWordDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void dialogConfirm(AWordDialog dialog) {
                dialog.dismiss();

                // The dialog is dismissed before the request starts. The router manager and id
                // reach this callback because delBBS declares them final.
                doNetWork(iRouterManager, id);
            }
        })
                .setMessage(Utils.getContext().getString(R.string.sure_to_delete_bbs))
                .setCannotCancel()
                .show();
    }

    private void doNetWork(IRouterManager iRouterManager, String id) {
        Map<String, String> delBBSMap = new HashMap<>();
        delBBSMap.put("app", "bbs");
        delBBSMap.put("mod", "del");
        // The token is read when the request is built, after confirmation, not when the dialog was
        // opened.
        delBBSMap.put("key", UserPreferences.getInstance(Utils.getContext()).getToken());
        delBBSMap.put("id", id);
        RetrofitManager.getInstance(iRouterManager)
                .delBBS(delBBSMap, new CommonObserver<BBSDeleteResponse>(mContext.getClass().getSimpleName()) {
                    @Override
                    protected void onSpecialError(Throwable paramThrowable) {
                        ibbsDeleteView.delError(paramThrowable);
                    }

                    @Override
                    protected void onSuccess(BBSDeleteResponse bbsDeleteResponse) {
                        ibbsDeleteView.delSuccessful(bbsDeleteResponse);
                    }

                });
    }
}
