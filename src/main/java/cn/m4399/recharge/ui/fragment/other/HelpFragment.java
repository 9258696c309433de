/*
 * Shows the help URL from the operate session's config in a WebView under a back bar. Back pops
 * the fragment manager's back stack, so it has an effect only if this fragment was added to that
 * stack. The right action does nothing.
 */
package cn.m4399.recharge.ui.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.m4399.recharge.ui.fragment.abs.BaseFragment;
import cn.m4399.recharge.ui.widget.RechargeNavBarView;

import unnamed.OperateSession;
import unnamed.ResourceLookup;

/**
 * The recharge help page: the config's help URL, over the screen that opened it.
 */
public class HelpFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceLookup.layout("m4399_rec_fragment_help"), container,
                false);
        navBar = (RechargeNavBarView) findView("m4399_ope_id_nav");
        navBar.setLeftText(localizedString("m4399_ope_back"));
        navBar.setOnClickListener(new RechargeNavBarView.ClickListener() {
            @Override
            public void onLeftClick() {
                getFragmentManager().popBackStack();
            }

            @Override
            public void onRightClick() {
            }
        });
        WebView webView = (WebView) findView("m4399_rec_id_help_web");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        // The config is read when the view is created, so a help URL set after that is not picked
        // up until the view is built again.
        webView.loadUrl(OperateSession.getInstance().getConfig().getHelpUrl());
        return rootView;
    }
}
