package com.jalratra.core.module.common;

import android.os.Bundle;

import androidx.annotation.StringRes;

import io.reactivex.Observer;

import java.lang.reflect.Method;

/**
 * <p>
 * 描述： access path<br/>
 */
public interface IRouterManager {
    //use the object with permission to start Activity
    void routerWithPermission(Class clazz, EnumPermission permission, Bundle bundle);

    //login again, then replay the pending request
    void reLogin(Method method, Object object, Object[] objects, Observer observer);

    /**
     * @param bundle     h5
     * @param permission
     */
    void toBridgeWebActivity(String bundle, EnumPermission permission);

    /**
     * @param version 版本
     */
    void toMandatoryUpdate(String version);

    //show a network error tip
    void showNetErrorMsg(@StringRes int resId);
}
