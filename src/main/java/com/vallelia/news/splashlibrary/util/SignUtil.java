/*
 * Builds a request signature as the lower-case hex MD5 of the concatenated app id, key and time.
 */
package com.vallelia.news.splashlibrary.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs a splash request.
 */
public class SignUtil {

    /**
     * Lower-case hex MD5 of appId + appKey + appTime (UTF-8).
     */
    public static String makeSign(String appId, String appKey, long appTime) throws UnsupportedEncodingException {
        try {
            // appTime is joined as its decimal digits, after appId and appKey with no separator
            // between them.
            byte[] digest = MessageDigest.getInstance("MD5").digest((appId + appKey + appTime).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns a negative byte into 0..255, so each byte becomes exactly two
                // hex digits; for example, byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms provide MD5, so this is wrapped as an unchecked exception rather than
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
