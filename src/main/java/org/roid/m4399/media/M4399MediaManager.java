/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier.
 * There is one public wrapper for each resource type.
 */
package org.roid.m4399.media;

import android.content.Context;

import cn.m4399.support.AppContext;

/**
 * Resolves the SDK's resources by name in the app's package, so the SDK carries no R class.
 */
public class M4399MediaManager {

    private static int getResource(String name, String type) {
        Context context = AppContext.get();
        // getIdentifier returns 0 when no resource matches, so an unknown name yields 0 rather
        // than an exception. It reads AppContext, which must be initialized first.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(String name) {
        return getResource(name, "id");
    }

    public static int getResourceLayout(String name) {
        return getResource(name, "layout");
    }

    public static int getResourceString(String name) {
        return getResource(name, "string");
    }

    public static int getResourceDimen(String name) {
        return getResource(name, "dimen");
    }

    public static int getResourceInteger(String name) {
        return getResource(name, "integer");
    }

    public static int getResourceAnim(String name) {
        return getResource(name, "anim");
    }

    public static int getResourceStyle(String name) {
        return getResource(name, "style");
    }

    public static int getResourceDrawable(String name) {
        return getResource(name, "drawable");
    }
}
