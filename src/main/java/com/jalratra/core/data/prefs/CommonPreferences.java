/*
 * Keeps app-wide cached strings, such as the ad title, draft, notification and hint state, the
 * goods-edit state and a channel flag, in one preferences file. It is reached through a
 * synchronized singleton. Every value goes through the base class's AES string helpers under a
 * fixed item key.
 */
package com.jalratra.core.data.prefs;

import android.content.Context;

public class CommonPreferences extends BasePreferences {
    private static final String PREFS_NAME = "prefs_name_commons";
    private static CommonPreferences sCommonPreferences;
    
    private CommonPreferences(Context context) {
        super(context, PREFS_NAME);
    }
    
    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive; the class lock makes the first creation happen once across threads.
     */
    public static CommonPreferences getInstance(Context context) {
        synchronized (CommonPreferences.class) {
            if (sCommonPreferences == null) {
                sCommonPreferences = new CommonPreferences(context.getApplicationContext());
            }
            return sCommonPreferences;
        }
    }

    /**
     * Item names are MD5-hashed by the base class before use as storage keys.
     */
    private final String PREFS_ITEM_AD_IMG_TITLE = "prefs_item_ad_img_title";

    private final String PREFS_ITEM_APK_CHANNEL_FLAG = "prefs_item_apk_channel_flag";
    /**
     * The exact value whose presence means the channel flag is set.
     */
    private final String PREFS_ITEM_APK_CHANNEL_FLAG_SEND = "SEND";

    //-----首页缓存相关-----Start----
    private final String PREFS_ITEM_HOME_PAGE_CONTENT = "prefs_item_home_page_content";
    //-----首页缓存相关-----End----

    private final String PREFS_DRAFT_CONTENT = "prefs_draft_content";

    private final String PREFS_NOTIFIY = "prefs_notifiy";

    private final String PREFS_APP_HINT_STATE = "prefs_app_hint_state";

    private final String PREFS_USER_CENTER_GOODS_EDIT="prefs_user_center_goods_edit";

    //-----apk channel-----
    public void setApkChannelSend() {
        // Writes the flag once; nothing in this class clears it apart from a full clear().
        putStringWithAES(PREFS_ITEM_APK_CHANNEL_FLAG, PREFS_ITEM_APK_CHANNEL_FLAG_SEND);
    }

    public boolean isApkChannelSend() {
        // Returns true only when the decrypted value equals SEND; an unset entry reads as the
        // empty string and gives false.
        return PREFS_ITEM_APK_CHANNEL_FLAG_SEND.equals(getStringWithAES(PREFS_ITEM_APK_CHANNEL_FLAG));
    }

    public void putADTitle(String adTitle) {
        putStringWithAES(PREFS_ITEM_AD_IMG_TITLE, adTitle);
    }

    public String getADTitle() {
        return getStringWithAES(PREFS_ITEM_AD_IMG_TITLE);
    }

    /**
     * Deletes the entry, and remove hashes the name the same way putString did, so the key
     * matches.
     */
    public void removeAdTitle() {
        remove(PREFS_ITEM_AD_IMG_TITLE);
    }


    public void putDraftContent(String json) {
        putStringWithAES(PREFS_DRAFT_CONTENT, json);
    }

    public String getDraftContent() {
        return getStringWithAES(PREFS_DRAFT_CONTENT);
    }

    /**
     * Stores the caller's string as given; it is not parsed here.
     */
    public void putNotifyState(String json) {
        putStringWithAES(PREFS_NOTIFIY, json);
    }

    public String getNotifyState() {
        return getStringWithAES(PREFS_NOTIFIY);
    }

    public void putGoodsEditState(String json) {
        putStringWithAES(PREFS_USER_CENTER_GOODS_EDIT, json);
    }

    public String getGoodsEditState() {
        return getStringWithAES(PREFS_USER_CENTER_GOODS_EDIT);
    }

    /**
     * The draft is deleted outright rather than overwritten, so a later getDraftContent returns
     * the empty default.
     */
    public void removeDraftContent() {
        remove(PREFS_DRAFT_CONTENT);
    }


    public void putAppHintState(String state) {
        putStringWithAES(PREFS_APP_HINT_STATE, state);
    }

    public String getAppHintState() {
        return getStringWithAES(PREFS_APP_HINT_STATE);
    }
}
