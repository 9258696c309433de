package cn.m4399.operate.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import unnamed.ResourceLookup;

/**
 * A fragment whose layout holds the error layout (m4399_ope_id_error_layout) over its content.
 */
public abstract class AbsErrorLayoutFragment extends Fragment {
    protected View rootView;

    public Context getContext() {
        return getActivity();
    }

    /**
     * Covers the content with the error layout; retry runs the given listener.
     */
    public void showError(boolean emptyData, View.OnClickListener retry) {
        View error = rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_error_layout"));
        ((TextView) error.findViewById(ResourceLookup.viewId("m4399_ope_id_error_text"))).setText(
                ResourceLookup.text(emptyData ? "m4399_ope_error_empty" : "m4399_ope_error_load"));
        error.findViewById(ResourceLookup.viewId("m4399_ope_id_error_retry"))
                .setOnClickListener(retry);
        error.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        rootView.findViewById(ResourceLookup.viewId("m4399_ope_id_error_layout"))
                .setVisibility(View.GONE);
    }
}
