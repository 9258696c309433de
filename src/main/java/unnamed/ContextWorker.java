package unnamed;

import android.content.Context;

import cn.m4399.support.AppContext;

/**
 * Hands the context to the SDK's ad part.
 */
public class ContextWorker {

    public static void process(Context context) {
        AppContext.init(context);
    }
}
