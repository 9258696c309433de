/*
 * Builds a LayoutInflater from the application context; AppContext must be initialized first.
 */
package cn.m4399.support;

import android.view.LayoutInflater;

public class InflaterHolder {

    public static LayoutInflater getInflater() {
        return LayoutInflater.from(AppContext.get());
    }
}
