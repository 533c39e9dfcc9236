package com.jalratra.core.module.common;

import android.content.Context;
import android.text.TextUtils;

import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.exception.NeedLoginException;
import com.jalratra.core.utils.Utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Permission check in front of an IRouterPermissionManager: a page that needs a registered user
 * (EnumPermission.REGISTER) is refused with NeedLoginException while no token is stored. Other
 * calls go through to the target.
 */
public class RouterProxyHandler implements InvocationHandler {
    private final Object mTarget;

    public RouterProxyHandler(Object target) {
        mTarget = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (args != null) {
            Context context = null;
            EnumPermission permission = null;
            for (Object arg : args) {
                if (arg instanceof Context) {
                    context = (Context) arg;
                } else if (arg instanceof EnumPermission) {
                    permission = (EnumPermission) arg;
                }
            }
            if (permission == EnumPermission.REGISTER) {
                Context ctx = context != null ? context : Utils.getContext();
                if (TextUtils.isEmpty(UserPreferences.getInstance(ctx).getToken())) {
                    // Thrown as it is: router() declares Exception, so the proxy does not wrap it.
                    throw new NeedLoginException();
                }
            }
        }
        try {
            return method.invoke(mTarget, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
