/*
 * Returns the Resources of the context in AppContext, which must already be initialized.
 */
package cn.m4399.support;

import android.content.res.Resources;

public class ResourcesHolder {

    public static Resources getResources() {
        return AppContext.get().getResources();
    }
}
