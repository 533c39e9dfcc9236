package com.jalratra.core.module.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * The real router behind the RouterProxyHandler check: it starts the screen.
 */
public class RouterManager implements IRouterPermissionManager {

    @Override
    public void router(@NonNull Context context, @NonNull Intent intent, EnumPermission permission) throws Exception {
        // Outside an activity there is no task to join, so the screen needs a new one.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
