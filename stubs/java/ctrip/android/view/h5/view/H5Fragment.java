/*
 * Stand-in for the host's hybrid page fragment: a support fragment around one web view that loads
 * the page given under "load url" in its arguments, with a (here empty) loading button.
 */
package ctrip.android.view.h5.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class H5Fragment extends Fragment {

    public H5WebView mWebView;
    protected View mLeftBtnForLoading;

    public H5Fragment() {
    }

    public H5Fragment(Bundle args) {
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        mWebView = new H5WebView(getActivity());
        mLeftBtnForLoading = new View(getActivity());
        layout.addView(mWebView);
        layout.addView(mLeftBtnForLoading);
        if (getArguments() != null && getArguments().getString("load url") != null) {
            mWebView.loadUrl(getArguments().getString("load url"));
        }
        return layout;
    }
}
