package unnamed;

import android.util.Base64;

public class ByteCodec {

    /**
     * The bytes in Base64, with android.util.Base64's flags.
     */
    public static String encode(byte[] data, int flags) {
        return Base64.encodeToString(data, flags);
    }
}
