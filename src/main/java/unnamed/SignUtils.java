/*
 * Also exposes the package name of the operate session's context.
 */
package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Signs the one-key login's parameters: the MD5 of the values joined with '&'.
 */
public class SignUtils {

    public static String getPackageName() {
        return OperateSession.getInstance().getContext().getPackageName();
    }

    public static String sign(String... values) {
        StringBuilder text = new StringBuilder();
        for (String value : values) {
            // The '&' goes in only once text is non-empty: sign("", "b") hashes "b", not "&b".
            text.append(text.length() == 0 ? "" : "&").append(value);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            // Signum 1 keeps the digest unsigned, and %032x restores any leading zeros, so the
            // result is always 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
