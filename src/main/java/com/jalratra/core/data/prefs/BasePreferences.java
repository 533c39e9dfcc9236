/*
 * Wraps a SharedPreferences file for subclasses; the file name is MD5-hashed, and string entries
 * are stored under MD5-hashed keys with AES-encrypted, hex-encoded values.
 */
package com.jalratra.core.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalratra.core.utils.EncryptUtils;

public class BasePreferences {
    public  SharedPreferences prefs;
    /**
     * Marks both an unset entry and an empty value; it is stored unencrypted, and reads that find
     * it skip decryption.
     */
    private final String DEFAULT_STRING = "";
    private String storageKey = "YOUR_AES_KEY_16B";
    
    public BasePreferences(Context context, String prefsFileName) {
        // MD5 of the given name becomes the real file name, so two instances with the same name
        // share one file.
        this.prefs = context.getSharedPreferences(EncryptUtils.encryptMD5ToString(prefsFileName), Context.MODE_PRIVATE);
    }
    
    /**
     * Key hashing here and in getString and remove must match, or entries written by one cannot be
     * read or removed by the others.
     */
    private void putString(String key, String value) {
        key = EncryptUtils.encryptMD5ToString(key);
        prefs.edit().putString(key, value).apply();
    }
    
    private String getString(String key) {
        key = EncryptUtils.encryptMD5ToString(key);
        return prefs.getString(key, DEFAULT_STRING);
    }
    
    protected void remove(String key) {
        key = EncryptUtils.encryptMD5ToString(key);
        prefs.edit().remove(key).apply();
    }
    
    
    /**
     * Long keys are stored as given, without hashing, unlike string keys.
     */
    protected void putLong(String key, long l) {
        prefs.edit().putLong(key, l).apply();
    }
    
    protected Long getLong(String key) {
        return prefs.getLong(key, 0L);
    }
    
    
    protected void putStringWithAES(String key, String value) {
        // An empty or null value is saved as the plain default, so reading it back returns an
        // empty string without decryption.
        if (TextUtils.isEmpty(value)) {
            putString(key, DEFAULT_STRING);
        } else {
            String dest = EncryptUtils.encryptAES2HexString(value, storageKey);
            putString(key, dest);
        }
    }
    
    protected String getStringWithAES(String key) {
        String value = getString(key);
        if (DEFAULT_STRING.equals(value)) {
            return value;
        }
        // Decrypts with the same storageKey used when writing; a value written under a different
        // key will not decrypt correctly.
        String result = EncryptUtils.decryptHexStringAES(value,storageKey);
        return result;
    }
    
    public void clear(){
        prefs.edit().clear().apply();
    }
}
