/*
 * Fills a caller-supplied container with the call-to-action area for an ad target, which is an app
 * package, a web link or a mini game. App and mini-game targets share inflateAction, which
 * inflates a merge layout straight into the container and fills an icon, a name and a description.
 * Each downloaded icon is passed through roundIcon before display, so it shows with rounded
 * corners. App targets also relabel the action button when the app is already installed.
 */
package cn.m4399.ad.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.ad.model.action.AdAction;
import cn.m4399.support.InflaterHolder;
import cn.m4399.support.image.NetworkImageCallback;

import com.android.volley.toolbox.NetworkImageView;

import org.roid.m4399.media.M4399MediaManager;

public class AdActionBinder {

    /**
     * Because the layout is attached to the container, the returned view is the container itself,
     * so the lookups below search the whole container.
     */
    public void bindApk(AdAction.TargetApk target, ViewGroup container) {
        View action = inflateAction(target.getAppIcon(), target.getAppName(),
                target.getShortDesc(),
                M4399MediaManager.getResourceLayout("m4399ad_merge_app_action_area"), container);

        // Installed apps get the "play" label on the action button; otherwise the label comes from
        // the layout.
        if (target.isAppInstalled()) {
            TextView title = (TextView) action.findViewById(
                    M4399MediaManager.getResourceId("m4399ad_id_btn_ad_action"));
            title.setText(M4399MediaManager.getResourceString("m4399ad_action_play"));
        }
    }

    public void bindUrl(AdAction.TargetUrl target, ViewGroup container) {
        // With attachToRoot set to true, inflate returns the container, so findViewById also
        // searches any views it held before.
        View action = InflaterHolder.getInflater().inflate(
                M4399MediaManager.getResourceLayout("m4399ad_merge_url_action_area"), container,
                true);

        TextView desc = (TextView) action.findViewById(
                M4399MediaManager.getResourceId("m4399ad_id_tv_target_desc"));
        desc.setText(target.getUrlDesc());
    }

    public void bindMiniGame(AdAction.TargetMiniGame target, ViewGroup container) {
        inflateAction(target.getGameIcon(), target.getGameName(), target.getGameDesc(),
                M4399MediaManager.getResourceLayout("m4399ad_merge_minigame_action_area"),
                container);
    }

    /**
     * The layout must contain an icon view of type NetworkImageView plus name and description
     * TextViews under the ids used below, or the casts or setters fail.
     */
    private View inflateAction(String icon, String name, String desc, int layoutRes,
                               ViewGroup parent) {
        // Inflater already attached into parent.
        final View action = InflaterHolder.getInflater().inflate(layoutRes, parent, true);

        final NetworkImageView iconView = (NetworkImageView) action.findViewById(
                M4399MediaManager.getResourceId("m4399ad_id_iv_target_icon"));
        // On success, the rounded copy of the bitmap goes to the base callback instead of the raw
        // download.
        iconView.setImageUrl(icon, new NetworkImageCallback() {
            @Override
            protected void onGetImageSuccess(String url, Bitmap bm) {
                super.onGetImageSuccess(url, roundIcon(iconView, bm));
            }
        });

        final TextView nameView = (TextView) action.findViewById(
                M4399MediaManager.getResourceId("m4399ad_id_tv_target_name"));
        nameView.setText(name);

        final TextView descView = (TextView) action.findViewById(
                M4399MediaManager.getResourceId("m4399ad_id_tv_target_desc"));
        descView.setText(desc);

        return action;
    }

    /**
     * Output keeps the source dimensions, but only a square whose side is the shorter edge,
     * anchored at the top-left, is drawn. The corner radius comes from a dimension resource read
     * through the icon view's resources.
     */
    private Bitmap roundIcon(NetworkImageView iconView, Bitmap bm) {
        final Bitmap output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        // Example: a 120x80 bitmap gives width 80, so the 80x80 top-left square is kept and the
        // remaining 40 columns stay transparent.
        int width = bm.getWidth();
        if (bm.getWidth() > bm.getHeight()) {
            width = bm.getHeight();
        }

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, width);
        final RectF roundRect = new RectF(rect);
        final float roundPx = iconView.getResources().getDimensionPixelOffset(
                M4399MediaManager.getResourceDimen("m4399ad_video_down_app_icon"));

        paint.setAntiAlias(true);
        // The canvas starts fully transparent, and the opaque rounded rectangle becomes the mask;
        // only its alpha matters, not its grey colour.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);

        canvas.drawRoundRect(roundRect, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask is opaque, which cuts the bitmap to the
        // rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bm, rect, rect, paint);

        return output;
    }
}
