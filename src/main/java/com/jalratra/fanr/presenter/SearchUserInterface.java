/*
 * A class holding two package-private interfaces: a presenter that searches users by keyword, and
 * a view receiving a UserKeywordResponse or a Throwable.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.UserKeywordResponse;
import com.jalratra.core.module.common.IRouterManager;

public class SearchUserInterface {
    interface ISearchUserPresenter {
        void searchUser(IRouterManager routerManager, String keyword);
    }

    interface ISearchUserView {
        void searchUserSuccessful(UserKeywordResponse response);
        void searchUserError(Throwable throwable);
    }
}
