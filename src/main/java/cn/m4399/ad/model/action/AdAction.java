/*
 * Models the three targets a click on an ad can lead to: an app to launch or download, a web page,
 * or a mini game page. Each subclass fills the action area through a new AdActionBinder in
 * inflate, and runs its target from an activity in perform. The web and game targets always go
 * through open, which sends an ACTION_VIEW intent for the URL. The apk target goes through open
 * only when it has no launch intent.
 */
package cn.m4399.ad.model.action;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;

import cn.m4399.ad.render.AdActionBinder;
import cn.m4399.support.AppContext;

/**
 * What a click on an ad leads to, and the area that shows it.
 */
public abstract class AdAction {

    public abstract void inflate(ViewGroup container);

    public abstract void perform(Activity activity);

    /**
     * The system picks the handling activity from the parsed URI, for example by its scheme.
     */
    static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * An app target: icon, name and short description serve the action area through their getters,
     * and the package name decides between launching and downloading.
     */
    public static class TargetApk extends AdAction {
        private final String appIcon;
        private final String appName;
        private final String shortDesc;
        private final String packageName;
        private final String downloadUrl;

        public TargetApk(String appIcon, String appName, String shortDesc, String packageName,
                         String downloadUrl) {
            this.appIcon = appIcon;
            this.appName = appName;
            this.shortDesc = shortDesc;
            this.packageName = packageName;
            this.downloadUrl = downloadUrl;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getAppName() {
            return appName;
        }

        public String getShortDesc() {
            return shortDesc;
        }

        /**
         * Asks the package manager of the stored application context for the package, and treats
         * NameNotFoundException as not installed; AppContext must be initialized before this is
         * called.
         */
        public boolean isAppInstalled() {
            try {
                AppContext.get().getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void inflate(ViewGroup container) {
            // A fresh binder is made on each call and given this target and the container.
            new AdActionBinder().bindApk(this, container);
        }

        /**
         * Launches the installed app, else opens its download URL.
         */
        @Override
        public void perform(Activity activity) {
            // A null launch intent covers both a missing package and an installed one with no
            // launcher activity; both fall back to the download URL.
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                activity.startActivity(launch);
            } else {
                open(activity, downloadUrl);
            }
        }
    }

    /**
     * A web page target. urlDesc is read through its getter for the action area, while url is used
     * only by perform.
     */
    public static class TargetUrl extends AdAction {
        private final String urlDesc;
        private final String url;

        public TargetUrl(String urlDesc, String url) {
            this.urlDesc = urlDesc;
            this.url = url;
        }

        public String getUrlDesc() {
            return urlDesc;
        }

        @Override
        public void inflate(ViewGroup container) {
            new AdActionBinder().bindUrl(this, container);
        }

        @Override
        public void perform(Activity activity) {
            open(activity, url);
        }
    }

    /**
     * A mini game target. perform opens gameUrl like a web link, and the other three fields reach
     * the action area through their getters.
     */
    public static class TargetMiniGame extends AdAction {
        private final String gameIcon;
        private final String gameName;
        private final String gameDesc;
        private final String gameUrl;

        public TargetMiniGame(String gameIcon, String gameName, String gameDesc, String gameUrl) {
            this.gameIcon = gameIcon;
            this.gameName = gameName;
            this.gameDesc = gameDesc;
            this.gameUrl = gameUrl;
        }

        public String getGameIcon() {
            return gameIcon;
        }

        public String getGameName() {
            return gameName;
        }

        public String getGameDesc() {
            return gameDesc;
        }

        @Override
        public void inflate(ViewGroup container) {
            new AdActionBinder().bindMiniGame(this, container);
        }

        @Override
        public void perform(Activity activity) {
            open(activity, gameUrl);
        }
    }
}
