package com.jalratra.core.module.common.manager.login;

import android.text.TextUtils;

import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.Utils;

import io.reactivex.Observer;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * One API call held back for a re-login: the service method, its target and arguments, and the
 * observer that waits for its result.
 */
public class FromMsg {
    private final Object[] mArgs;
    private final Method mMethod;
    private final Observer mObserver;
    private final Object mProxyObject;

    public FromMsg(Object[] args, Method method, Observer observer, Object proxyObject) {
        mArgs = args;
        mMethod = method;
        mObserver = observer;
        mProxyObject = proxyObject;
    }

    /**
     * The arguments, with each request map's "key" set to the token stored now: the call is
     * replayed after a new login, and the token it was first sent with was refused.
     */
    @SuppressWarnings("unchecked")
    public Object[] getArgs() {
        String token = UserPreferences.getInstance(Utils.getContext()).getToken();
        if (mArgs != null && !TextUtils.isEmpty(token)) {
            for (Object arg : mArgs) {
                if (arg instanceof Map) {
                    ((Map<String, String>) arg).put("key", token);
                }
            }
        }
        return mArgs;
    }

    public Method getMethod() {
        return mMethod;
    }

    public Observer getObserver() {
        return mObserver;
    }

    public Object getProxyObject() {
        return mProxyObject;
    }
}
