package cn.m4399.operate;

import android.content.Context;

import unnamed.OperateSession;

/**
 * The operate SDK's entry for games: init once with the game's context and config.
 */
public class OperateCenter {
    private static final OperateCenter INSTANCE = new OperateCenter();

    /**
     * Told once when the user's real-name check passes.
     */
    public interface NameAuthSuccessListener {
        void onAuthSuccess(int idCardState);
    }

    public static OperateCenter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, OperateConfig config) {
        OperateSession.getInstance().init(context, config);
    }

    public OperateConfig getConfig() {
        return OperateSession.getInstance().getConfig();
    }
}
