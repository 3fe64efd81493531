/*
 * Opens a web page chosen by the "type" extra inside a WebView with JavaScript, file access, zoom,
 * DOM storage and geolocation turned on. init maps each known type to a URL held in a string
 * resource, or for "dfjy" to an HTML file in the app's assets, and sets the title bar for some of
 * them. Nothing is loaded when the network check fails or the type is not one of those listed.
 */
package at.gateway.aiyunjiayuan.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.NetWorkUtils;
import at.smarthome.ATHelp;
import at.smarthome.base.views.MyTitleBar;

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
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setGeolocationEnabled(true);// 开启地理定位
        webSettings.setDefaultTextEncodingName("UTF-8");// 设置文本编码
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//允许js打开新的窗口
        String str =getIntent().getStringExtra("type");
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The check also gates the bundled "dfjy" asset, so without network that page is not shown
        // either.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            // "xieyi", "dfjy" and "changhong" are matched case-sensitively while the others ignore
            // case; branches without setTitle leave the title bar as the layout set it.
            if ("xieyi".equals(str)) {
                webView.loadUrl(getString(R.string.xieyi));
            } else if ("release_agreement".equalsIgnoreCase(str)) {//服务协议
                titleBar.setTitle(getString(R.string.release_agreement));
                webView.loadUrl(getString(R.string.fuwuxieyi));
            } else if ("privacy_policy".equalsIgnoreCase(str)) {//隐私协议
                titleBar.setTitle(getString(R.string.privacy_policy));
                webView.loadUrl(getString(R.string.yinsixieyi));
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
            }
        } else {
            showToast(getString(R.string.net_work_wrong));
        }
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v,500);
        // No view ids are handled, so a click only goes through ATHelp.setClickDelay.
        switch (v.getId()) {

            default:
                break;
        }
    }
}
