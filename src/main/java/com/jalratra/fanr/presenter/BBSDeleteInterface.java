/*
 * Declares the contract for deleting a post: the presenter takes a router manager and a post id,
 * and the view receives either the parsed delete response or the failure.
 */
package com.jalratra.fanr.presenter;

import com.jalratra.core.data.model.BBSDeleteResponse;
import com.jalratra.core.module.common.IRouterManager;

public class BBSDeleteInterface {
    interface IBBSDeletePresenter{
        void delBBS(IRouterManager iRouterManager, String id);
    }
    public interface IBBSDeleteView{
        void delSuccessful(BBSDeleteResponse response);
        void delError(Throwable throwable);
    }
}
