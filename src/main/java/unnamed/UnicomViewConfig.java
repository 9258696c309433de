package unnamed;

import android.view.View;

/**
 * The login screen's layout, logo, click bindings and transitions; the default is the SDK's own
 * layout with no logo of the game's and no bindings.
 */
public class UnicomViewConfig {

    /**
     * A click listener for a view of the layout, applied over the screen's own.
     */
    public static class ClickBinding {
        public final int viewId;
        public final View.OnClickListener listener;

        public ClickBinding(int viewId, View.OnClickListener listener) {
            this.viewId = viewId;
            this.listener = listener;
        }
    }

    public int layoutId() {
        return ResourceLookup.layout("ct_account_auth_activity");
    }

    public int getLogoResId() {
        return 0;
    }

    public ClickBinding[] getClickBindings() {
        return new ClickBinding[0];
    }

    public int getEnterAnim() {
        return ResourceLookup.anim("al_anim_enter");
    }

    public int getExitAnim() {
        return ResourceLookup.anim("al_anim_exit");
    }

    public int privacyEnterAnim() {
        return getEnterAnim();
    }

    public int privacyExitAnim() {
        return getExitAnim();
    }

    public int finishEnterAnim() {
        return getEnterAnim();
    }

    public int finishExitAnim() {
        return getExitAnim();
    }
}
