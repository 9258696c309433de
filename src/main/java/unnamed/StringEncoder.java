package unnamed;

public class StringEncoder {
    public StringEncoder() {
    }

    public String encodeBytes(byte[] str) {
        // The bytes go through ByteCodec.encode with 2 first, then through TextCodec.encode.
        String result = TextCodec.encode(ByteCodec.encode(str, 2));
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
