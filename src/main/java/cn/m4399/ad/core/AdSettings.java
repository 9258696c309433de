package cn.m4399.ad.core;

/**
 * Global ad settings, read when an ad is shown.
 */
public class AdSettings {
    private static final AdSettings INSTANCE = new AdSettings();

    private boolean titleBar;

    public static AdSettings getInstance() {
        return INSTANCE;
    }

    public boolean hasTitleBar() {
        return titleBar;
    }

    public void setTitleBar(boolean titleBar) {
        this.titleBar = titleBar;
    }
}
