package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The key dialog counts are kept under: the user and today's date.
 */
public class KeySource {

    public static String getKey() {
        return OperateSession.getInstance().getUserInfo().getUid() + "_"
                + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
