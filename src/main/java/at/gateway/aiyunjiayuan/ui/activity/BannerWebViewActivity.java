/*
 * Shows the web page named by the "weburl" intent extra in a WebView, with the bottom bar of read
 * statistics hidden. onCreate binds the views and sets the title, then loadUrl configures the
 * WebView, registers a JavaScript bridge under the name "apps", installs clients that keep link
 * navigation inside the view and take page file-upload requests, and loads the page. An upload
 * request stores the WebView's callback in one of two fields and opens a gallery/camera chooser
 * through takePhoto. onActivityResult then hands the chosen or captured image to whichever
 * callback is pending and clears it. The back key and the bridge's gohistoryback both step back
 * through web history before closing the screen.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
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
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.ui.LoginActivity;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.zxing.android.CaptureActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import org.json.JSONObject;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class BannerWebViewActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private WebView webview;
    private String weburl;
    private Activity mContext;
    /**
     * Request code used both for the image chooser and for the scanner launched by gotoscan, so
     * any result carrying it is routed to whichever upload callback is pending.
     */
    private int REQUEST_CODE = 1234;
    private Dialog dialog;
    private View inflate;
    private TextView tvFirstReadTime;
    private TextView tvReadCount;
    private TextView tvLastReadTime;
    /**
     * Set to 1 once loadUrl has run, so onRestart only builds and loads the page when it has not
     * been loaded yet.
     */
    private int load = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_web_view);
        mContext = this;
        weburl = getIntent().getStringExtra("weburl");
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcessInfos = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo appProcess : appProcessInfos) {
            if (appProcess.baseActivity.getPackageName().equals(mContext.getPackageName()) || appProcess.topActivity.getPackageName().equals(mContext.getPackageName())) {
                Log.e("onCreate: ", "+");
            }
        }
        findView();
        init();
        loadUrl();
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        webview = findViewById(R.id.webview);
        tvFirstReadTime = findViewById(R.id.tv_first_read_time);
        tvReadCount = findViewById(R.id.tv_read_count);
        tvLastReadTime = findViewById(R.id.tv_last_read_time);
        // Hiding the bottom container keeps the three read-statistics text views off screen even
        // though they are bound above.
        findViewById(R.id.rl_bottom).setVisibility(View.GONE);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        myTitleBar.setTitle(getString(R.string.banner_info));
    }


    private WebAppInterface appInterface;

    /**
     * Pending upload callback from the single-Uri openFileChooser path; it is answered and reset
     * to null in chooseBelow.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Pending upload callback from onShowFileChooser; onActivityResult checks it before
     * mUploadCallbackBelow, so it wins if both are set.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * File the camera intent is told to write to; it is handed back as the result when the
     * activity result carries no intent data.
     */
    private Uri imageUri;

    private void loadUrl() {
        //设置支持JS
        webview.getSettings().setJavaScriptEnabled(true);
        //设置滚动条
        webview.setScrollbarFadingEnabled(true);
        //缓存设置
        webview.getSettings().setDomStorageEnabled(true);
        WebSettings ws = webview.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowContentAccess(true);// 是否可访问Content Provider的资源，默认值 true
        ws.setAppCacheEnabled(false);// 关闭 Application Caches功能
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        ws.setSupportZoom(true); // 设置WebView是否支持使用屏幕控件或手势进行缩放，默认是true，支持缩放
        ws.setBuiltInZoomControls(true); // 设置是否显示WebView内置的缩放控件
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局

        appInterface = new WebAppInterface(this);
        // Page scripts reach the WebAppInterface methods marked @JavascriptInterface as
        // window.apps.<method>(...).
        webview.addJavascriptInterface(appInterface, "apps");
        webview.requestFocus();

        String key = (String) SPUtils.get(this, "Key", "");
        String memberName = (String) SPUtils.get(this, "Member_name", "");


        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the system
                // from opening it in another app.
                view.loadUrl(url);
                Log.e("StoreActivityss", "1");
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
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

            // These openFileChooser overloads carry no @Override; they run only if the WebView
            // calls them by name. The two- and three-argument forms log their extra arguments and
            // funnel into this one.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.e("UploadDebug", "运行方法 openFileChooser-1");
                mUploadCallbackBelow = uploadMsg;
                takePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.e("UploadDebug", "运行方法 openFileChooser-2 (acceptType: " + acceptType + ")");
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.e("UploadDebug", "运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
                openFileChooser(uploadMsg);
            }

            // Returning true tells the WebView the app owns filePathCallback and will answer it,
            // which chooseAbove does once the chooser returns.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Log.e("UploadDebug", "运行方法 onShowFileChooser");
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                return true;
            }

        });
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // A download is treated as an image and fetched with Glide; anything that does not
                // decode to a BitmapDrawable is ignored.
                Glide.with(BannerWebViewActivity.this).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (!(resource instanceof BitmapDrawable)) {
                            return;
                        }
                        BitmapDrawable bd = (BitmapDrawable) resource;

                        Bitmap bm = bd.getBitmap();

                        //bm为需要的图片，可以进行保存等操作
                    }


                });
            }
        });

        webview.loadUrl(weburl);
        load = 1;
    }


    private void takePhoto() {
        String IMAGE_FILE_LOCATION = "file://" + Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_PICTURES + File.separator;//定义微件需要保存的地址
        // 时间格式化的格式
        CharSequence currentTimeFormat = DateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA));
        String imageFileName = "IMG_" + currentTimeFormat + ".jpg";
        imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION.replace("file://", "") + imageFileName));//保存的地址和图片命名

        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        Intent intentPhoto = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The gallery pick is the chooser's main intent and the camera capture is added as an
        // extra initial choice, so the user gets both options in one dialog.
        Intent chooserIntent = Intent.createChooser(intentPhoto, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intentCamera});
        startActivityForResult(chooserIntent, REQUEST_CODE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            } else if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, data);
            }
        }
    }

    private void chooseBelow(int resultCode, Intent data) {
        Log.e("UploadDebug", "返回调用方法--chooseBelow");
        // -1 is Activity.RESULT_OK. A null data intent is taken to mean the camera wrote to
        // imageUri; a data intent with no Uri, or any other result code, answers null.
        if (-1 == resultCode) {
            updatePhotos();
            if (data != null) {
                // 这里是针对从文件中选图片的处理
                Uri uri = data.getData();
                if (uri != null) {
                    Log.e("UploadDebug", "系统返回URI：" + uri.toString());
                    mUploadCallbackBelow.onReceiveValue(uri);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                Log.e("UploadDebug", "自定义结果：" + imageUri.toString());
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        // Clearing the field keeps a later result from being delivered to a callback that has
        // already been answered.
        mUploadCallbackBelow = null;
    }


    /**
     * Same flow as chooseBelow, but the WebView expects a Uri array, so a single gallery Uri or
     * imageUri is wrapped in a one-element array.
     */
    private void chooseAbove(int resultCode, Intent data) {
        Log.e("UploadDebug", "返回调用方法--chooseAbove");
        if (-1 == resultCode) {
            updatePhotos();
            if (data != null) {
                // 这里是针对从文件中选图片的处理
                Uri[] results = null;
                Uri uri = data.getData();
                if (uri != null) {
                    results = new Uri[]{uri};
                    for (Uri uriInfo : results) {
                        Log.e("UploadDebug", "系统返回URI：" + uriInfo.toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }

            } else {
                Log.e("UploadDebug", "自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    /**
     * Asks the media scanner to index the camera target file so it can appear in the gallery. It
     * runs on every successful result, including gallery picks.
     */
    private void updatePhotos() {
        // update gallery
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while there is history; only when there is none does
        // the activity's normal back handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            Log.e("StoreActivityss", "5");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (load == 0) {
            loadUrl();
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    public void synCookies(Context context, String url, String cookie) {
        // CookieSyncManager.getInstance requires createInstance to have been called first. sync()
        // then flushes the cookie set for url.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);// Sets Cookies
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Bridge object exposed to page scripts. Methods that touch the WebView post their work with
     * runOnUiThread, because bridge calls do not arrive on the UI thread.
     */
    class WebAppInterface {
        private Context context;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void sayHello(String name) {
            startActivity(new Intent(BannerWebViewActivity.this, LoginActivity.class));
            Log.e("StoreActivityss", "6");
        }

        @JavascriptInterface
        public void gohistoryback(String name) {
            // Steps back in web history when possible; otherwise the activity is closed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webview.canGoBack()) {
                        webview.goBack();
                        Log.e("StoreActivityss", "7");
                    } else {
                        finish();
                        Log.e("StoreActivityss", "2");
                    }
                }
            });
        }

        @JavascriptInterface
        public void showName(String name) {
            //名字
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("StoreActivityss", "8");
                    // The name from the page is passed back into the page's own showName function
                    // as a quoted JavaScript string literal.
                    webview.loadUrl("javascript:showName(" + toJsStringLiteral(name) + ")");
                }
            });
        }


        @JavascriptInterface
        public void showClient(String name) {
            //名字
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("StoreActivityss", "9");
                    webview.loadUrl("javascript:showClient(" + toJsStringLiteral(name) + ")");
                }
            });
        }

        @JavascriptInterface
        public void showMemberName(String name) {
            //名字
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("StoreActivityss", "10");
                    webview.loadUrl("javascript:showClient(" + toJsStringLiteral(name) + ")");
                }
            });
        }


        /**
         * Opens the QR scanner with the same request code as the image chooser.
         */
        @JavascriptInterface
        public void gotoscan(String name) {
            Intent intent = new Intent(BannerWebViewActivity.this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
