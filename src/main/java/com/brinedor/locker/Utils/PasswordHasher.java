/*
 * Turns a password into a keyed digest string: the key and the text are encoded as UTF-8, run
 * through HMAC-SHA256 and written out as hex. Comparing a stored value with an entered one is then
 * a plain string comparison.
 */
package com.brinedor.locker.Utils;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashes lock passwords (numbers, patterns, custom keys) for storage. Setting and checking use the
 * same call, so an input matches a stored value only when both came from the same key and text.
 */
public class PasswordHasher {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * HMAC-SHA256 of password under key, as 64 lowercase hex digits (no spaces or line breaks).
     */
    public static String hash(String key, String password) {
        byte[] keyBytes = (key == null ? "" : key).getBytes(UTF_8);
        if (keyBytes.length == 0) {
            // HMAC pads the key with zeros, so one zero byte equals the empty key SecretKeySpec refuses.
            keyBytes = new byte[1];
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
            // A null password is hashed the same way as empty text.
            byte[] digest = mac.doFinal((password == null ? "" : password).getBytes(UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask drops the sign extension of negative bytes. Example: byte 0xFF is -1;
                // (-1 >> 4) & 0xf is 15 and -1 & 0xf is 15, which gives ff.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
