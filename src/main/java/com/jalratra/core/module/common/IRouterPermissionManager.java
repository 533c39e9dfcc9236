package com.jalratra.core.module.common;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * <p>
 * 描述： access context<br/>
 * {@linkplain RouterManager}
 * 通过Java的动态代理拦截跳转并检查权限
 */
public interface IRouterPermissionManager {
    //use the object with permission to start Activity
    void router(@NonNull Context context, @NonNull Intent intent, EnumPermission permission) throws Exception;
}
