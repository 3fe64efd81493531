/*
 * Shows one web page from the "weburl" extra inside the app, under the "title" extra.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

/**
 * A page of a nearby service ("weburl") under the title given ("title").
 */
public class StatementWebViewActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((MyTitleBar) findViewById(R.id.titlebar)).setTitle(getIntent().getStringExtra("title"));
        WebView webview = findViewById(R.id.webview);
        // JavaScript is turned on for the page, and the WebViewClient makes links open in this
        // WebView instead of handing them to a browser app.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("weburl"));
    }
}
