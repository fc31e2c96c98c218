/*
 * A screen holding one web view, set up in initView.
 */
package com.lantetia.wheelsurf.tt;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qiyinruanjian.dazhuanpan.R;

/**
 * Shows the page whose address is the "url" extra.
 */
public class WebViewActivity2 extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        super.initView();
        WebView web_view = find(R.id.web_view);
        // A plain WebViewClient keeps navigation inside this view instead of handing links to
        // another app.
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }
}
