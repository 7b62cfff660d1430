package com.sollato.weiding2d.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a password before it is sent to the server.
 */
public class MD5Kit {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lower-case hex characters.
     */
    public static String getMD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : bytes) {
                sb.append(HEX[(b >> 4) & 0x0f]);
                sb.append(HEX[b & 0x0f]);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
