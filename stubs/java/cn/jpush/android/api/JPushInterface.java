// Stand-in for cn.jpush.android.api.JPushInterface (JPush SDK, not served). There is no push
// service here: getRegistrationID gives an id derived from this device (its ANDROID_ID, or its build
// fingerprint where that is missing) and the app's package, the same on every call.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static String getRegistrationID(Context context) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null || device.isEmpty()) {
            device = Build.FINGERPRINT + "/" + Build.MODEL;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((device + "|" + context.getPackageName()).getBytes(Charset.forName("UTF-8")));
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                id.append(String.format("%02x", digest[i] & 0xff));
            }
            return id.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString((device + "|" + context.getPackageName()).hashCode());
        }
    }
}
