/*
 * Converts strings to and from AES-encrypted form over UTF-8, using one built-in key and IV, as
 * hex text or raw bytes. Failures in encryption, decryption or charset conversion inside the try
 * blocks return null instead of throwing, so callers must check for null.
 */
package com.baidu.bdgame.sdk.pay;

public class SecureStringCodec {
    private static final String FIXED_IV = "PLACEHOLDER_KEY1";
    private static final String FIXED_KEY = "PLACEHOLDER_KEY1";

    /**
     * decryptToString reverses this, but its hex parsing runs before the try, so parse failures
     * there are not turned into null.
     */
    public static String encryptToString(String content) {
        String tmp;
        try {
            // A null content throws NullPointerException inside the try, so it also yields null.
            byte[] data = AesCipher.encrypt(FIXED_IV, FIXED_KEY, content.getBytes("utf-8"));
            tmp = EncodeUtil.bytesToHex(data);
        }
        catch (Exception e) {
            tmp = null;
        }
        return tmp;
    }

    public static String decryptToString(String encryptedContent) {
        byte[] decrypted = EncodeUtil.hexToBytes(encryptedContent);
        String tmp;
        try {
            byte[] data = AesCipher.decrypt(FIXED_IV, FIXED_KEY, decrypted);
            tmp = new String(data, "utf-8");
        }
        catch (Exception e) {
            tmp = null;
        }
        return tmp;
    }

    public static byte[] encryptToBytes(String content) {
        byte[] data;
        try {
            data = AesCipher.encrypt(FIXED_IV, FIXED_KEY, content.getBytes("utf-8"));
        } catch (Exception e) {
            data = null;
        }
        return data;
    }

    public static String decryptBytesToString(byte[] encryptedContent) {
        String tmp;
        try {
            byte[] data = AesCipher.decrypt(FIXED_IV, FIXED_KEY, encryptedContent);
             tmp = new String(data, "utf-8");
        } catch (Exception e) {
            tmp = null;
        }
        return tmp;
    }
}
