/*
 * Fetches a user's pictures. getPersonalPic builds a PersonalPicRequest and RetrofitManager sends
 * it. The anonymous CommonObserver hands the response or the error to the view given at
 * construction.
 */
package com.jalratra.fanr.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.jalratra.core.data.model.PersonalPicRequest;
import com.jalratra.core.data.model.PersonalPicResponse;
import com.jalratra.core.data.net.CommonObserver;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.IRouterManager;

public class PersonalPicPresenter implements PersonalPicInterface.IPersonalPicPresenter {

    /**
     * The context's simple class name becomes the CommonObserver tag.
     */
    private Context mContext;
    private PersonalPicInterface.IPersonalPicView mPersonalPicView;

    public PersonalPicPresenter(Context context, PersonalPicInterface.IPersonalPicView personalPicView){
        mContext = context;
        mPersonalPicView = personalPicView;
    }

    @Override
    public void getPersonalPic(IRouterManager routerManager, String userId) {
        PersonalPicRequest request = new PersonalPicRequest();
        // When userId is null or empty, setUserId is never called, so the request goes out without
        // a user id instead of carrying an empty string.
        if (!TextUtils.isEmpty(userId)){
            request.setUserId(userId);
        }
        RetrofitManager.getInstance(routerManager).getPersonalPics(request, new CommonObserver<PersonalPicResponse>(mContext.getClass().getSimpleName()) {
            @Override
            protected void onSpecialError(Throwable e) {
                mPersonalPicView.getPersonalPicError(e);
            }

            @Override
            protected void onSuccess(PersonalPicResponse response) {
                // A successful response is passed straight to the view.
                mPersonalPicView.getPersonalPicSuccessful(response);
            }

        });
    }
}
