/*
 * Both helpers work on UTF-8 bytes and return hex text, with no exceptions reaching the caller
 * except for a missing MD5 provider. MD5 always gives 32 hex characters. The AES pair expects the
 * same key text on both sides; decryption reverses hex into bytes before decrypting. Any null
 * input gives "", as does any AES failure.
 */
package com.jalratra.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 digests and AES encryption, both written as lower-case hex.
 */
public final class EncryptUtils {
    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private EncryptUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Text is turned into UTF-8 bytes first, so equal strings always hash to the same 32-character
     * result.
     */
    public static String encryptMD5ToString(String data) {
        if (data == null) {
            return "";
        }
        return encryptMD52String(data.getBytes(StandardCharsets.UTF_8));
    }

    public static String encryptMD52String(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            // MD5 yields 16 bytes, which bytes2Hex writes as 32 lower-case hex characters.
            return bytes2Hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is only reached on a broken runtime.
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES with the key's UTF-8 bytes (16, 24 or 32 of them). A null input or a bad key gives "".
     */
    public static String encryptAES2HexString(String data, String key) {
        if (data == null || key == null) {
            return "";
        }
        try {
            // With PKCS5 padding, the output is rounded up to whole 16-byte blocks. A 5-byte input
            // gives 16 bytes (32 hex characters); a 16-byte input gains a full padding block,
            // giving 32 bytes (64 hex characters).
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            // A key whose UTF-8 length is not 16, 24 or 32 bytes makes init throw, which the catch
            // turns into "".
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return bytes2Hex(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reverses encryptAES2HexString. Never null: any text that does not decrypt gives "".
     */
    public static String decryptHexStringAES(String hex, String key) {
        // Hex digits come in pairs, so an odd length can never be a byte sequence. It is rejected
        // here before hex2Bytes would drop the last digit.
        if (hex == null || key == null || hex.length() % 2 != 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(hex2Bytes(hex)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static String bytes2Hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so the shift can carry sign bits. For byte -1 (0xff), -1 >> 4
            // is still -1, and & 0x0f brings it back to 15, so the output is "ff".
            out[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }

    private static byte[] hex2Bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit accepts both upper- and lower-case hex and returns -1 for any other
            // character.
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex string");
            }
            // Two digits make one byte. For "a3", (10 << 4) | 3 = 163, which is stored as byte
            // -93.
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }
}
