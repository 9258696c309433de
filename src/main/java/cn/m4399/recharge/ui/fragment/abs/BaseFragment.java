package cn.m4399.recharge.ui.fragment.abs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.m4399.recharge.ui.widget.RechargeNavBarView;

import unnamed.ResourceLookup;

/**
 * Base of the recharge screens: views are found by resource name in rootView.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected RechargeNavBarView navBar;

    public static String localizedString(String name) {
        return ResourceLookup.text(name);
    }

    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    public void readArguments() {
    }

    protected View findView(String name) {
        return rootView.findViewById(ResourceLookup.viewId(name));
    }

    /**
     * Leaves the SDK screen for the game.
     */
    public void backToGame() {
        getActivity().finish();
    }
}
