package unnamed;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The error code in a failure body, and its description.
 */
public class ErrorCode {

    /**
     * The first number in the body, or -1.
     */
    public static int parse(String body) {
        Matcher number = Pattern.compile("\\d+").matcher(body == null ? "" : body);
        return number.find() ? Integer.parseInt(number.group()) : -1;
    }

    public static String describe(Context context, int code) {
        return context.getString(ResourceLookup.stringId("m4399_ope_error_code"), code);
    }
}
