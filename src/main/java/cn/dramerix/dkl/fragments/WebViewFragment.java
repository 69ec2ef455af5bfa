/*
 * A tab fragment made through newInstance, which stores the title and URL as arguments.
 * onCreateView inflates the layout and pads it below the status bar through BaseFragment. It then
 * loads the stored URL into a WebView with JavaScript on, where links open in the same view.
 */
package cn.dramerix.dkl.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.dramerix.dkl.R;

/**
 * A tab page: one web page, opened inside the app, below the status bar.
 */
public class WebViewFragment extends BaseFragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_URL = "url";

    /**
     * Use this instead of the constructor; the arguments bundle is what the system restores when
     * it recreates the fragment.
     */
    public static WebViewFragment newInstance(String title, String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_webview, container, false);
        applyStatusBarPadding(root);
        WebView webView = root.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The URL is loaded each time the view is created, so a tab whose view was destroyed
        // reloads its page when shown again.
        webView.loadUrl(getArguments().getString(ARG_URL));
        return root;
    }
}
