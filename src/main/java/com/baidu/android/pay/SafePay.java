package com.baidu.android.pay;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wallet's request crypto: one random AES key per process. getpw() gives that key (Base64) to
 * send with a request; encrypt(text) gives the text AES-encrypted with it (Base64), which the
 * server reads back with the key it was sent.
 */
public final class SafePay {
    private static SafePay instance;

    private final byte[] key = new byte[16];

    private SafePay() {
        new SecureRandom().nextBytes(key);
    }

    public static synchronized SafePay getInstance() {
        if (instance == null) {
            instance = new SafePay();
        }
        return instance;
    }

    public String getpw() {
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] out = cipher.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
