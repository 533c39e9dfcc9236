/*
 * Runs three independent checks on the app and device: the signing certificate's SHA-1 against a
 * fixed value, emulator traits in build properties and device files, and su binaries or a
 * test-keys build. Each check returns an empty string on pass and a user-facing message otherwise,
 * and leaves the next step to the caller. The shared helper lower turns null Build fields into
 * empty strings, so the string tests never throw.
 */
package com.jalratra.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.File;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Safety checks run before the app starts. Each returns "" when the check passes, otherwise the
 * message to show the user.
 */
public final class SafeCheckUtils {
    /**
     * SHA-1 of the release signing certificate, upper-case hex with colons.
     */
    private static final String RELEASE_SIGNATURE_SHA1 = "YOUR_APP_SIGNATURE_SHA1";

    /**
     * Checked in order by checkRooted, which stops at the first path that exists.
     */
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/su/bin/su", "/system/app/Superuser.apk", "/system/app/SuperSU.apk"
    };

    private SafeCheckUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The installed package must be signed with the release certificate.
     */
    public static String checkAppSignature() {
        String sha1 = getSignatureSha1(Utils.getContext());
        // A missing or unreadable signature yields null and fails the check. equalsIgnoreCase
        // accepts the hex digits in either case.
        if (sha1 == null || !RELEASE_SIGNATURE_SHA1.equalsIgnoreCase(sha1)) {
            return "应用签名校验失败，请从官方渠道下载安装";
        }
        return "";
    }

    /**
     * Build properties of the common emulators and of test runtimes.
     */
    public static String checkEmulator() {
        String fingerprint = lower(Build.FINGERPRINT);
        String model = lower(Build.MODEL);
        String product = lower(Build.PRODUCT);
        String hardware = lower(Build.HARDWARE);
        // A single match marks an emulator. The brand and device test needs both to start with
        // generic.
        boolean emulator = fingerprint.startsWith("generic")
                || fingerprint.startsWith("unknown")
                || fingerprint.contains("robolectric")
                || fingerprint.contains("emulator")
                || model.contains("google_sdk")
                || model.contains("emulator")
                || model.contains("android sdk built for")
                || lower(Build.MANUFACTURER).contains("genymotion")
                || (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic"))
                || product.equals("google_sdk") || product.startsWith("sdk") || product.contains("emulator")
                || product.equals("robolectric")
                || hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.equals("robolectric")
                || new File("/dev/qemu_pipe").exists() || new File("/dev/socket/qemud").exists();
        return emulator ? "检测到当前运行在模拟器中，为保障账户安全，应用无法继续使用" : "";
    }

    /**
     * A su binary on the usual paths, or a build signed with test keys.
     */
    public static String checkRooted() {
        // The test-keys tag is checked first. When it matches, the loop below breaks at once
        // without touching the file system.
        boolean rooted = lower(Build.TAGS).contains("test-keys");
        for (String path : SU_PATHS) {
            if (rooted) {
                break;
            }
            rooted = new File(path).exists();
        }
        return rooted ? "检测到手机已被ROOT，继续使用可能存在安全风险" : "";
    }

    @SuppressLint("PackageManagerGetSignatures")
    @SuppressWarnings("deprecation")
    private static String getSignatureSha1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first certificate is hashed, so a package signed with several certificates
            // is judged by that one alone.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // Each byte becomes two upper-case hex digits, joined by colons. For example,
                // bytes 0x0A and 0xFF give "0A:FF", and SHA-1's 20 bytes give 59 characters.
                sb.append(String.format(Locale.US, "%02X", digest[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static String lower(String value) {
        // Locale.US keeps lower-casing independent of the device language, so tests like
        // contains("emulator") behave the same everywhere.
        return value == null ? "" : value.toLowerCase(Locale.US);
    }
}
