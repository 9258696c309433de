package cn.m4399.ad.api;

/**
 * Implemented by the game to follow one ad's lifecycle.
 */
public interface AdListener {
    void onAdImpressed();

    void onAdClicked();

    void onAdHided(boolean manually);

    void onAdDismissed();

    void onAdError(String msg);
}
