package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Text to and from its UTF-8 bytes in Base64, without line breaks.
 */
public class TextCodec {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP), UTF_8);
    }
}
