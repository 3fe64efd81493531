/*
 * Hosts a payment web page and bridges it to the app. onCreate takes weburl and json from the
 * intent, then loadUrl configures the WebView, installs its clients and the JavaScript bridge, and
 * opens weburl. Links using the weixin or alipays scheme are handed to the installed wallet app.
 * After each page load the json order data is passed to the page's getOrderInfo function, and a
 * WeChat bill URL leaves a request number in pay_req_no that onResume turns into a return-page
 * load when the user comes back. File inputs open a camera-or-gallery chooser whose result
 * onActivityResult passes back to the page.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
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
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.zxing.android.CaptureActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class PaymentWebviewActivity extends ATActivityBase {
    private Activity mContext;
    private WebView webview;
    private MyTitleBar myTitleBar;
    private JavaScriptinterface appInterface;

    /**
     * Starting page address from the intent extra weburl.
     */
    private String weburl;
    /**
     * Order data from the intent extra json, passed as-is into page script after each load.
     */
    private String json;
    /**
     * Set in onPageFinished from a WeChat bill URL and consumed once in onResume; empty or null
     * means nothing is pending.
     */
    private String pay_req_no;
    /**
     * One request code shared by the QR scanner and the image chooser.
     */
    private int REQUEST_CODE = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_web_view);
        mContext = this;
        weburl = getIntent().getStringExtra("weburl");
        json = getIntent().getStringExtra("json");
        findView();
        init();
        loadUrl();
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        webview = findViewById(R.id.webview);
    }

    private void init(){

        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.setRightButtonText(getString(R.string.park_pay_record));
        myTitleBar.showRightButton(false);
        // The right button gets a label but stays hidden; the back action closes the activity.
        myTitleBar.setTitleBarClickBackListener(() -> finish());

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("StoreActivityss1: ", "" + pay_req_no);

        // pay_req_no is set only after a WeChat bill page has loaded, so coming back from the
        // WeChat app reloads the page at the wxreturn address with the number appended, e.g.
        // number XYZ is added straight after wxreturn. Clearing it afterwards means each number is
        // loaded at most once.
        if (!TextUtils.isEmpty(pay_req_no)) {
            webview.loadUrl("http://pay.property-service.example/pay/index.php/Paycontrol/wxreturn" + pay_req_no);
            pay_req_no = "";
        }
    }

    private void loadUrl() {


        webview.setScrollbarFadingEnabled(true);

        WebSettings webSettings = webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        // JavaScript must be on for the wandroid bridge and for the getOrderInfo and showClient
        // calls injected through javascript: URLs.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(false);
        // Wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        appInterface = new JavaScriptinterface(this);
        // Page scripts reach the JavaScriptinterface methods through the global object wandroid.
        webview.addJavascriptInterface(appInterface, "wandroid");
        webview.requestFocus();


        final String key = (String) SPUtils.get(this, "Key", "");
        final String Member_name = (String) SPUtils.get(this, "Member_name", "");

        webview.setWebViewClient(new WebViewClient() {
            // The WebView cannot load the wallet schemes, so they are opened as ACTION_VIEW
            // intents for the wallet app. True is returned to stop the WebView load even when the
            // app is missing and only a toast shows. Other URLs get the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("StoreActivityss", url);
                if (url.startsWith("weixin://wap/pay?")) {
                    if (!IsInstallWeChatOrAliPay.isWeixinAvilible(mContext)) {
                        showToast(getString(R.string.install_wechat_first));
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                    return true;
                } else if (url.startsWith("alipays://platformapi/startApp?")) {
                    if (!IsInstallWeChatOrAliPay.checkAliPayInstalled(mContext)) {
                        showToast(getString(R.string.install_alipay_first));
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // Alipay is started only when some activity resolves the intent, so
                        // startActivity is never called with nothing to receive it.
                        ComponentName componentName = intent.resolveActivity(mContext.getPackageManager());
                        if (componentName != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, so getOrderInfo is called again on each page, not
                // just the first.
                super.onPageFinished(view, url);
                Log.e("StoreActivityss: ", "TAG, " + url);
                 if (!TextUtils.isEmpty(json)) {
                     // json is spliced in unquoted, so it must be a valid JavaScript expression
                     // such as a JSON object literal.
                     view.loadUrl("javascript:getOrderInfo(" + json + ")");
                 }
                if (url.startsWith("http://pay.property-service.example/pay/index.php/Paycontrol/wechat_pay_bill")) {
                    // Whatever follows the wechat_pay_bill address is kept as the request number,
                    // e.g. that address followed by XYZ yields XYZ.
                    pay_req_no = url.replace("http://pay.property-service.example/pay/index.php/Paycontrol/wechat_pay_bill", "");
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
                                       public boolean onJsAlert(WebView view, String url, String message,
                                                                JsResult result) {
                                           Log.e("StoreActivityss", "4");
                                           return super.onJsAlert(view, url, message, result);
                                       }

                                       // Older WebView file-input hook; keeps the single-Uri
                                       // callback and opens the chooser. The overloads taking
                                       // acceptType or capture ignore those arguments and delegate
                                       // here.
                                       public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                                           Log.e("WangJ", "运行方法 openFileChooser-1");
                                           mUploadCallbackBelow = uploadMsg;
                                           takePhoto();
                                       }

                                       public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                                           Log.e("WangJ", "运行方法 openFileChooser-2" + " (acceptType: " + acceptType + ")");
                                           openFileChooser(uploadMsg);
                                       }

                                       // File-input hook on newer WebViews; keeps the array
                                       // callback for onActivityResult and returns true, telling
                                       // the WebView the app will answer that callback.
                                       @Override
                                       public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                                           Log.e("WangJ", "运行方法 onShowFileChooser");
                                           mUploadCallbackAboveL = filePathCallback;
                                           takePhoto();
                                           return true;
                                       }

                                       public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                                           Log.e("WangJ", "运行方法 openFileChooser-3" + " (acceptType: " + acceptType + "; capture: " + capture + ")");
                                           openFileChooser(uploadMsg);
                                       }
                                   }
        );

        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                Glide.with(PaymentWebviewActivity.this).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (resource instanceof BitmapDrawable) {
                            ((BitmapDrawable) resource).getBitmap();
                        }
                    }
                });
            }
        });

        webview.loadUrl(weburl);
    }

    class JavaScriptinterface {
        private Context context;

        /**
         * 构造函数
         *
         * @param ctx
         */
        public JavaScriptinterface(Context ctx) {
            context = ctx;
        }

        /**
         * Lets the page close this activity.
         */
        @JavascriptInterface
        public void backAppSender() {
            Log.e("StoreActivityss", "7");
            finish();
        }

        /**
         * Sends the given name back to the page's showClient function on the UI thread, where
         * WebView calls must be made; JSONObject.quote turns the text into a quoted, escaped
         * JavaScript string literal.
         */
        @JavascriptInterface
        public void showClient(final String name) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("StoreActivityss", "9");
                    webview.loadUrl("javascript:showClient(" + JSONObject.quote(name) + ")");
                }
            });
        }

        /**
         * Does the same as showClient: it also calls the page's showClient function with the
         * quoted name.
         */
        @JavascriptInterface
        public void showMemberName(final String name) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("StoreActivityss", "10");
                    webview.loadUrl("javascript:showClient(" + JSONObject.quote(name) + ")");
                }
            });
        }

        /**
         * The name argument is not used; the scanner starts with REQUEST_CODE, the same code the
         * image chooser uses.
         */
        @JavascriptInterface
        public void gotoscan(String name) {
            Intent intent = new Intent(PaymentWebviewActivity.this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE);

        }
    }

    /**
     * Pending callbacks from the page's file input, set by the chooser hooks; the Uri-array form
     * is answered and cleared in onActivityResult.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * File the camera is asked to write to; used as the result when the chooser returns OK with no
     * data.
     */
    private Uri imageUri;

    /**
     * 拍照或者读出图片文件
     */
    private void takePhoto() {
        // Builds a file path in the public Pictures directory named IMG_ plus a yyyyMMdd_hhmmss
        // timestamp with 12-hour hours. The camera is asked to save there, and a gallery pick is
        // wrapped in a chooser that offers the camera as an extra choice.
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        String imgPath = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        imageUri = Uri.fromFile(new File(dirPath + imgPath));
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooser = Intent.createChooser(getAlbum, "Image Chooser");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{getImageByCamera});
        startActivityForResult(chooser, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Answers the array callback once, as null or a one-element array, and then clears it so
        // the next file input starts fresh; with no pending callback the result does not reach the
        // page.
        if (requestCode == REQUEST_CODE && mUploadCallbackAboveL != null) {
            // A picked picture comes as data, a photo taken is at imageUri; a cancel gives null.
            Uri result = resultCode != RESULT_OK ? null : data != null ? data.getData() : imageUri;
            mUploadCallbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            mUploadCallbackAboveL = null;
        }
    }

    /**
     * Creates the legacy sync manager before use, turns on cookie acceptance, stores one cookie
     * string for url and then asks the manager to sync it to storage.
     */
    public void synCookies(Context context, String url, String cookie) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }
}
