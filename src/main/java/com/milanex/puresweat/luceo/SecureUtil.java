/*
 * Hashes a string with SHA-256 over its UTF-8 bytes and returns the digest as lowercase hex.
 */
package com.milanex.puresweat.luceo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SecureUtil {
    public static String sha256(final String base) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] hash = digest.digest(base.getBytes(StandardCharsets.UTF_8));
            final StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255, e.g. -1 becomes 255 and
                // "ff"; values below 16 give one digit, so a zero is prepended (0x0a gives "0a"),
                // making each byte two characters and the result 64.
                final String hex = Integer.toHexString(0xff & hash[i]);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (final Exception ex) {
            // Checked exceptions such as an unavailable algorithm are rethrown unchecked, so
            // callers need no try block.
            throw new RuntimeException(ex);
        }
    }
}
