/*
 * Hosts one WebView that loads the page named by the "weburl" extra and links that page to the
 * app. onCreate reads the extras and finds the view, then loadUrl sets up settings, the "android"
 * script bridge and the clients before it starts loading. Links with a payment-app scheme go to
 * outside apps. Every finished page gets the "json" extra through getOrderInfo. File-chooser
 * requests keep the page's callback in a field and open a gallery or camera chooser, and
 * onActivityResult answers that callback and clears it. The back key walks the WebView history
 * before it leaves the screen.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.IsInstallWeChatOrAliPay;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.smarthome.base.zxing.android.CaptureActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.json.JSONObject;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class WebviewActivity extends ATActivityBase {


    private Activity mContext;

    private WebView webview;

    /**
     * Both come from intent extras and may be null. json is put into a javascript: URL as it is,
     * so it must already be a valid script expression such as an object literal.
     */
    private String weburl, json;
    /**
     * The image chooser and gotoscan's scanner both use this request code. onActivityResult acts
     * only when a file-chooser callback is waiting.
     */
    private int REQUEST_CODE = 1234;

    //给js的通知
    private ValueCallback<Uri> mUploadCallbackBelow;
    //L5.0以上版本
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Set by takePhoto to the file the camera app writes into. It becomes the upload result when
     * the returned intent carries no data.
     */
    private Uri imageUri;
    private int load = 0;
    private JavaScriptinterface appInterface;

    private View inflate;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        //初始化
        mContext = this;

        weburl=getIntent().getStringExtra("weburl");
        json=getIntent().getStringExtra("json");
        // findView must run before loadUrl, which uses webview without a null check.
        findView();

        init();

        loadUrl();
    }


    private void findView() {
        webview = (WebView) findViewById(R.id.webview);
    }

    private void init() {

    }

    /**
     * Settings and clients are all set before the final webview.loadUrl, so the first page already
     * gets the callbacks and the bridge.
     */
    private void loadUrl() {

        //开启javascript支持
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setScrollbarFadingEnabled(true);
//设置DOM 存储API 是否可用
        webview.getSettings().setDomStorageEnabled(true);

        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setAllowContentAccess(true);

        //设置是否可以支持缓存
        setting.setAppCacheEnabled(false);

        //设置webview推荐使用的窗口。 使用html的viewport标签或者在内容没有提供视图
        // 窗口会依据此处理能够在屏幕上显示多大窗口,是布局算法的助手。
        setting.setUseWideViewPort(true);

        //设置是否使用WebView的概述模式。
        // 模式：WebView将内容缩小到屏幕的宽度
        setting.setLoadWithOverviewMode(true);

        //设置是否应该使用内置的缩放机制。 WebView使用此设置的状态提供了内置的缩放机制
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);

        // 设置在自适应屏幕大小
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Page script reaches the bridge as window.android. Only its @JavascriptInterface methods
        // are callable from the page.
        appInterface = new JavaScriptinterface(this);
        webview.addJavascriptInterface(appInterface, "android");





        webview.requestFocus();
        String key = (String) SPUtils.get(this, "Key", "");
        String memberName = (String) SPUtils.get(this, "Member_name", "");

        //		不跳转浏览器，webview进行加载网页
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("StoreActivityss", url);
                boolean a;
                if (url.startsWith("weixin://wap/pay?")) {

                    // With no matching app installed, the user sees a toast and the scheme URL is
                    // never opened.
                    if (!IsInstallWeChatOrAliPay.isWeixinAvilible(mContext)) {
                        showToast(getString(R.string.install_wechat_first));
                        return true;
                    }
                    Intent ii = new Intent();
                    ii.setAction(Intent.ACTION_VIEW);
                    ii.setData(Uri.parse(url));
                    startActivity(ii);
                    a = true;

                } else if (url
                        .startsWith("alipays://platformapi/startApp?")) {

                    Intent ii = new Intent();
                    ii.setAction(Intent.ACTION_VIEW);
                    ii.setData(Uri.parse(url));
                    // resolveActivity gives null when no installed app handles the scheme, and the
                    // launch is skipped. Calling startActivity then would throw
                    // ActivityNotFoundException.
                    ComponentName componentName = ii.resolveActivity(mContext.getPackageManager());
                    if (componentName != null)
                        startActivity(ii);
                    a = true;

                } else {

                    // The default returns false, so ordinary http(s) links load inside this
                    // WebView and not in a browser.
                    a = super.shouldOverrideUrlLoading(view, url);
                }


                return a;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("StoreActivityss: ", "TAG, " );
                // This runs after every finished page, including later navigations. For example,
                // json = {"id":5} runs javascript:getOrderInfo({"id":5}).
                if (!TextUtils.isEmpty(json)){
                    view.loadUrl("javascript:getOrderInfo(" + json + ")");
                }


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("StoreActivityss", "3");
                super.onPageStarted(view, url, favicon);

            }

        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.e("StoreActivityss", "4");
                return super.onJsAlert(view, url, message, result);
            }

            // These openFileChooser overloads are not overrides. Older WebView versions look them
            // up by name. The two longer forms drop acceptType and capture and end up here.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.e("WangJ", "运行方法 openFileChooser-1");
                mUploadCallbackBelow = uploadMsg;
               takePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.e("WangJ", "运行方法 openFileChooser-2 (acceptType: " + acceptType + ")");
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.e("WangJ", "运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
                openFileChooser(uploadMsg);
            }

            // Returning true means the app now owns filePathCallback and must call it once.
            // onActivityResult does that. fileChooserParams is ignored, so every request opens the
            // image chooser.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Log.e("WangJ", "运行方法 onShowFileChooser");
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                return true;
            }
        });
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {


                // Download links are fetched as images with Glide and not passed to a download
                // manager. Drawables that are not BitmapDrawable are dropped.
                Glide.with(WebviewActivity.this).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource,
                                                Transition<? super Drawable>
                                                        transition) {
                        if (!(resource instanceof BitmapDrawable)) {
                            return;
                        }
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                        Bitmap bitmap = bitmapDrawable.getBitmap();

                    }
                });

            }
        });
        webview.loadUrl(weburl);
    }


    /**
     * The file name comes from the current time in the form IMG_yyyyMMdd_hhmmss.jpg under the
     * public Pictures folder. Only the URI is kept, and the camera app creates the file.
     */
    private void takePhoto() {
        //获取sdcard目录
        String imageStorageDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        //以当前时间拼接路径
        String imageFileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File file = new File(imageStorageDir + imageFileName);
        imageUri = Uri.fromFile(file);
        final Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The gallery pick is the chooser's main intent. EXTRA_INITIAL_INTENTS adds the camera
        // capture as one more option in the same list.
        final Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        //设置多种选择方式
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        startActivityForResult(chooserIntent, REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing the callback after answering lets the next chooser request start fresh. Passing
        // null on cancel tells the page nothing was picked, so the page can ask again.
        if (requestCode == REQUEST_CODE && mUploadCallbackAboveL != null) {
            // A picked picture comes as data, a photo taken is at imageUri; a cancel gives null.
            Uri result = resultCode != RESULT_OK ? null : data != null ? data.getData() : imageUri;
            mUploadCallbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean a = false;
        // Back first goes back through page history. Only when there is none does the key reach
        // the base activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            Log.e("StoreActivityss", "5");
            a = true;
        } else {
            a = super.onKeyDown(keyCode, event);
        }

        return a;

    }

    /**
     * The cookie is set for url with cookie acceptance turned on, and then CookieSyncManager
     * flushes it to storage. createInstance must come before getInstance().sync().
     */
    public void synCookies(Context context, String url, String cookie) {
        //同步cookie
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * JSONObject.quote turns the name into a quoted, escaped JS string, so a"b becomes
     * showClient("a\"b"). evaluateJavascript exists from KitKat on. Older versions run the same
     * script as a javascript: URL. Both need the UI thread.
     */
    private void callShowClient(String name) {
        String script = "showClient(" + JSONObject.quote(name) + ")";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(script, null);
        } else {
            webview.loadUrl("javascript:" + script);
        }
    }

    /**
     * The WebView calls these methods on one of its own background threads. Anything that touches
     * the WebView is posted with runOnUiThread.
     */
    class JavaScriptinterface {
        private Context context;

        public JavaScriptinterface(Context ct) {
            context = ct;
        }

        @JavascriptInterface
        public void backAppSender() {
            Log.e("StoreActivityss", "7");
            finish();
        }


        @JavascriptInterface
        public void showClient(final String name) {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("StoreActivityss", "9");
                    callShowClient(name);
                }
            });

        }

        /**
         * This behaves exactly like showClient: the name goes back to the page's showClient
         * function.
         */
        @JavascriptInterface
        public void showMemberName(final String name) {


            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("StoreActivityss", "10");
                    callShowClient(name);
                }

            });

        }

        /**
         * The name argument is ignored. The scanner's result comes back to onActivityResult under
         * the shared REQUEST_CODE.
         */
        @JavascriptInterface
        public void gotoscan(final String name) {
            Intent intent = new Intent(WebviewActivity.this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE);


        }

    }
}
