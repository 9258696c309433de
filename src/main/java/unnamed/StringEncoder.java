package unnamed;

import android.util.Base64;

public class StringEncoder {
    public StringEncoder() {
    }

    public String encodeBytes(byte[] str) {
        // The bytes go through Base64 without line breaks first, then through TextCodec.encode.
        String result = TextCodec.encode(Base64.encodeToString(str, Base64.NO_WRAP));
        return result;
    }

    public String encodeText(String str) {
        // Despite the method name, this calls TextCodec.decode.
        String result = TextCodec.decode(str);
        return result;
    }

    public String encodeString(String str) {
        String result = TextCodec.encode(str);
        return result;
    }
}
