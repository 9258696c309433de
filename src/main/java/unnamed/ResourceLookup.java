/*
 * Resolves SDK resources by name with Resources.getIdentifier in the app's own package, using the
 * session's context; each typed method only fixes the resource type. It requires
 * OperateSession.init to have set the context.
 */
package unnamed;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the app's package.
 */
public class ResourceLookup {

    private static int find(String name, String type) {
        Context context = OperateSession.getInstance().getContext();
        // getIdentifier returns 0 when no resource of that name and type exists, and callers
        // receive that 0 unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int viewId(String name) {
        return find(name, "id");
    }

    public static int layout(String name) {
        return find(name, "layout");
    }

    public static int stringId(String name) {
        return find(name, "string");
    }

    public static String text(String name) {
        // Throws when the string is missing, since getString rejects id 0.
        return OperateSession.getInstance().getContext().getString(stringId(name));
    }

    public static int dimen(String name) {
        return find(name, "dimen");
    }

    public static int color(String name) {
        return find(name, "color");
    }

    public static int integer(String name) {
        return find(name, "integer");
    }

    public static int bool(String name) {
        return find(name, "bool");
    }

    public static int anim(String name) {
        return find(name, "anim");
    }

    public static int drawable(String name) {
        return find(name, "drawable");
    }
}
