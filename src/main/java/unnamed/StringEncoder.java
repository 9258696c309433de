package unnamed;

import android.util.Base64;

public class StringEncoder {
    public StringEncoder() {
    }

    public String encodeBytes(byte[] bytes) {
        // The bytes go through Base64 without line breaks first, then through TextCodec.encode.
        return TextCodec.encode(Base64.encodeToString(bytes, Base64.NO_WRAP));
    }

    public String decodeText(String str) {
        return TextCodec.decode(str);
    }

    public String encodeString(String str) {
        return TextCodec.encode(str);
    }
}
