/*
 * Shows a web page chosen by the type extra of the launching intent, inside the web_view_layout
 * screen with a title bar. onCreate sets the layout, finds the two views, then configures the
 * WebView and loads a URL from string resources or a bundled asset. Some types also set the title;
 * a missing or unknown type loads nothing.
 */
package at.smarthome.base.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.smarthome.ATHelp;
import at.smarthome.base.R;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.views.MyTitleBar;

/**
 * WebView提示界面
 */
public class WebViewActivity extends ATActivityBase implements View.OnClickListener {

    private WebView webView;
    private MyTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);

        findView();
        init();
    }

    private void findView() {
        webView = findViewById(R.id.webview_main);
        titleBar = findViewById(R.id.titlebar);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript, file access, DOM storage, geolocation and script-opened windows are all
        // switched on before any page loads, so every branch below shares them.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        if (NetWorkUtils.isNetworkAvailable(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 有网络时不使用缓存
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 无网络时优先读取缓存
        }
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        String str = getIntent().getStringExtra("type");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // "xieyi", "dfjy" and "changhong" must match case exactly, while the other types ignore
        // case. Branches that set no title keep the title from the layout, and a null extra
        // matches no branch.
        if ("xieyi".equals(str)) {
            webView.loadUrl(getString(R.string.xieyi));
        } else if ("at".equalsIgnoreCase(str)) {
            titleBar.setTitle(getString(R.string.text_about));
            webView.loadUrl(getString(R.string.about));
        } else if ("airbox_help".equalsIgnoreCase(str)) {
            titleBar.setTitle(getString(R.string.text_help_hand));
            webView.loadUrl(getString(R.string.airbox_help));
        } else if ("dfjy".equals(str)) {
            webView.loadUrl("file:///android_asset/dfjy_about.html");
        } else if ("changhong".equals(str)) {
            webView.loadUrl(getString(R.string.url_changhong_about));
        } else if ("camera_help".equalsIgnoreCase(str)) {
            titleBar.setTitle(getString(R.string.text_help_hand));
            webView.loadUrl(getString(R.string.url_camera_help));
        } else if ("ir_dev_help".equalsIgnoreCase(str)) {
            titleBar.setTitle(getString(R.string.text_help_hand));
            webView.loadUrl(getString(R.string.irdev_help));
        }
    }

    @Override
    public void onClick(View v) {
        // Rate-limits repeated clicks on the view through ATHelp.setClickDelay with a value of
        // 500.
        ATHelp.setClickDelay(v, 500);
        switch (v.getId()) {

        }
    }
}
