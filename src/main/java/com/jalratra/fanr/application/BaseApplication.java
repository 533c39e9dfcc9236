package com.jalratra.fanr.application;

import android.text.TextUtils;

import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.wechat.WeChatRegisterUtil;
import com.jalratra.fanr.my.model.PersonModel;

import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * The app's Application. Besides the core set-up (Utils, in the core base class) it registers the
 * app with WeChat for sharing and paying, and it keeps the signed-in account: getAccount never
 * returns null, it is empty when nobody is signed in and, after a restart, it is rebuilt from the
 * login kept in UserPreferences.
 */
public class BaseApplication extends com.jalratra.core.app.BaseApplication {

    private static BaseApplication sInstance;

    /**
     * The mall and chat tabs load their page on their first show only; each clears its flag then.
     */
    public static boolean starFragmentFirst = true;
    public static boolean brandFragmentFirst = true;

    private PersonModel mAccount;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        WeChatRegisterUtil.init(this);
        // the list videos ask before using mobile data (their controllers' showNetWarning, the feed's no-Wi-Fi tips)
        VideoViewManager.setConfig(VideoViewConfig.newBuilder().setPlayOnMobileNetwork(false).build());
    }

    public PersonModel getAccount() {
        if (mAccount == null) {
            mAccount = storedAccount();
        }
        return mAccount;
    }

    public void setAccount(PersonModel account) {
        mAccount = account != null ? account : new PersonModel();
    }

    private PersonModel storedAccount() {
        PersonModel account = new PersonModel();
        UserPreferences prefs = UserPreferences.getInstance(this);
        String token = prefs.getToken();
        if (!TextUtils.isEmpty(token)) {
            account.setKey(token);
            account.setMemberId(prefs.getUserID());
            account.setUsername(prefs.getUserName());
            account.setMemberAvatar(prefs.getMemberAvatar());
        }
        return account;
    }
}
