/*
 * Stores the signed-in user's token, push ID, install flag, name, ID and avatar in their own
 * preferences file. It uses a synchronized singleton, and each getter/setter pair goes through the
 * base class's AES string helpers. Reads of unset items return the empty string.
 */
package com.jalratra.core.data.prefs;

import android.content.Context;

public class UserPreferences extends BasePreferences {
    /**
     * Public, unlike CommonPreferences' file name; the base class stores the file under the MD5 of
     * this name.
     */
    public static final String PREFS_NAME = "prefs_name_user";
    private static UserPreferences sUserPreference;
    private final String PREFS_ITEM_TOKEN = "prefs_item_token";
    private final String PREFS_ITEM_JPUSHID = "prefs_item_jpushid";
    private final String PREFS_ITEM_IS_INSTALL = "prefs_item_is_install";
    private final String PREFS_ITEM_USER_NAME = "prefs_item_user_name";
    private final String PREFS_ITEM_USER_ID = "prefs_item_user_id";
    private final String PREFS_ITEM_MEMBER_AVATAR = "prefs_item_member_avatar"; 
    
    
    private UserPreferences(Context context) {
        super(context, PREFS_NAME);
    }
    
    /**
     * Creates the instance once per process with the application context, under the class lock.
     */
    public static UserPreferences getInstance(Context context) {
        synchronized (UserPreferences.class) {
            if (sUserPreference == null) {
                sUserPreference = new UserPreferences(context.getApplicationContext());
            }
            return sUserPreference;
        }
    }
    
    public void clearUserInfo(){
        // Only the user name is reset; an empty value is saved as the plain default, so
        // getUserName then returns an empty string. Token, ID and avatar stay as they were.
        putUserName(""); 
    }
    
    
    public void putToken(String token) {
        putStringWithAES(PREFS_ITEM_TOKEN, token);
    }
    
    /**
     * Returns the decrypted token, or the empty string when none has been saved or it was saved
     * empty.
     */
    public String getToken() {
        return getStringWithAES(PREFS_ITEM_TOKEN);
    }
    
    
    public void putJPushID(String JpushID) {
        putStringWithAES(PREFS_ITEM_JPUSHID, JpushID);
    }
    
    public String getJPushID() {
        return getStringWithAES(PREFS_ITEM_JPUSHID);
    }
    
    public void putIsInstallation(String userinfo) {
        putStringWithAES(PREFS_ITEM_IS_INSTALL, userinfo);
    }
    
    public String getIsInstallation() {
        return getStringWithAES(PREFS_ITEM_IS_INSTALL);
    }
    
    
    public void putUserName(String userinfo) {
        putStringWithAES(PREFS_ITEM_USER_NAME, userinfo);
    }
    
    public String getUserName() {
        return getStringWithAES(PREFS_ITEM_USER_NAME);
    }
    
    public void putUserID(String userinfo) {
        putStringWithAES(PREFS_ITEM_USER_ID, userinfo);
    }
    
    public String getUserID() {
        return getStringWithAES(PREFS_ITEM_USER_ID);
    }
    
    public void putMemberAvatar(String MemberAvatar) {
        putStringWithAES(PREFS_ITEM_MEMBER_AVATAR, MemberAvatar);
    }
    
    public String getMemberAvatar() {
        return getStringWithAES(PREFS_ITEM_MEMBER_AVATAR);
    }
}
