package unnamed;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.nio.charset.Charset;
import java.util.List;

/**
 * Encodes the parts of a URI: query parameters through httpclient, the other parts by
 * percent-encoding every byte outside the part's safe characters.
 */
public class UrlEncoding {
    private static final String SUB_DELIMS = "!$&'()*,;=";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    @SuppressWarnings("unchecked")
    public static String formatParams(List params, Charset charset) {
        return URLEncodedUtils.format((List<NameValuePair>) params, charset);
    }

    public static List<NameValuePair> parseParams(String query) {
        return URLEncodedUtils.parse(query, UTF_8);
    }

    public static String encodeUserInfo(String value, Charset charset) {
        return percent(value, charset, SUB_DELIMS + "+:");
    }

    /**
     * A space becomes '+' and a '+' is escaped, so callers can turn spaces into %20.
     */
    public static String encodePath(String value, Charset charset) {
        return percent(value, charset, SUB_DELIMS + ":@/ ").replace(' ', '+');
    }

    public static String encodeFragment(String value, Charset charset) {
        return percent(value, charset, SUB_DELIMS + "+:@/?");
    }

    private static String percent(String value, Charset charset, String safe) {
        StringBuilder out = new StringBuilder();
        for (byte b : value.getBytes(charset == null ? UTF_8 : charset)) {
            char c = (char) (b & 0xFF);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "-._~".indexOf(c) >= 0 || safe.indexOf(c) >= 0) {
                out.append(c);
            } else {
                out.append('%').append(String.format("%02X", b & 0xFF));
            }
        }
        return out.toString();
    }
}
