/*
 * Shows a message page in a WebView, with a title bar and three text fields for read statistics,
 * and lets the user send a receipt for the message. onCreate reads the URL, receipt flag, receipt
 * time and message code from the launching Intent. It then wires the views, sets up the title
 * button, loads the page and asks the village server for the message's read data. Server replies
 * come back through onDataCallback, which fills the read fields or hides the receipt button. File
 * inputs on the page open a camera-or-gallery chooser through takePhoto, and onActivityResult
 * passes the chosen URI to whichever WebView callback is pending; pages can also call the
 * WebAppInterface methods, exposed to JavaScript as apps.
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
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.MessageServiceInform;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.ui.LoginActivity;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.zxing.android.CaptureActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageWebViewActivity extends ATActivityBase {


    private WebView webview;
    /**
     * Camera output target set by takePhoto; updatePhotos and the choose methods reuse it when the
     * result Intent carries no data.
     */
    private Uri imageUri;
    private String weburl;
    private WebAppInterface appInterface;
    private View inflate;
    private Dialog dialog;
    private Activity mContext;
    private MyTitleBar myTitleBar;
    private TextView tvFirstReadTime;
    private TextView tvReadCount;
    private TextView tvLastReadTime;
    /**
     * Only the value "1", together with an empty receipt_time, makes init show the receipt button.
     */
    private String if_receipt;
    /**
     * Identifies the message in both the sq_get_msg and sq_msg_receipt requests.
     */
    private String msg_code;
    private String receipt_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_web_view);
        mContext = this;
        // These extras are read before findView, init and loadUrl because those steps use them; a
        // missing extra leaves the field null.
        weburl = getIntent().getStringExtra("weburl");
        if_receipt = getIntent().getStringExtra("if_receipt");
        receipt_time = getIntent().getStringExtra("receipt_time");
        msg_code = getIntent().getStringExtra("msg_code");

        // Walks every running task and logs when this app's package is the base or top activity of
        // a task; no state depends on the result.
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcessInfos = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo appProcess : appProcessInfos) {
            if (appProcess.baseActivity.getPackageName().equals(mContext.getPackageName()) || appProcess.topActivity.getPackageName().equals(mContext.getPackageName())) {
                Log.e("onCreate: ", "+");
            }
        }
        // findView must come first, because init and loadUrl dereference the title bar and the
        // WebView it looks up.
        findView();
        init();
        loadUrl();
        // The read statistics arrive asynchronously in onDataCallback under cmd sq_get_msg, after
        // the page has started loading.
        getMsg();
    }



    /**
     * Sends sq_get_msg with the message code and the village id. If building or sending the
     * request throws, it calls justDissmissDialog and prints the trace instead.
     */
    private void getMsg() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_get_msg");
            jsonT.put("msg_code", msg_code);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }


    /**
     * Same request shape as getMsg, but with cmd sq_msg_receipt. Only the title bar's right button
     * triggers it.
     */
    private void msgReceipt() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_msg_receipt");
            jsonT.put("msg_code", msg_code);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Dispatches server replies by cmd. The result field is read first, so a reply without it
     * throws JSONException, and that path skips justDissmissDialog too. Replies with other cmds
     * match no case and only reach justDissmissDialog.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ",jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "sq_msg_receipt":
                    // On success the button is hidden on the UI thread, so it is gone after a
                    // receipt has been sent successfully.
                    if ("success".equals(result)) {
                        showToast(getString(R.string.message_received_success));
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myTitleBar.showRightButton(false);
                            }
                        });
                    }
                    break;
                case "sq_get_msg":
                    if ("success".equals(result)) {
                        // Parses the list field with the base class's gson; only the first element
                        // is ever displayed.
                        final List<MessageServiceInform> mMessageServiceList = gson.fromJson(jsonObject.getString("list").toString(), new TypeToken<List<MessageServiceInform>>() {
                        }.getType());
                        // A null or empty list leaves all three read fields as they were.
                        if (mMessageServiceList != null && mMessageServiceList.size() != 0) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String first_read_time = mMessageServiceList.get(0).getFirst_read_time();
                                    if (first_read_time != null) {
                                        // substring(0, 16) keeps the first 16 characters, so a
                                        // value shaped like yyyy-MM-dd HH:mm:ss is shown as
                                        // yyyy-MM-dd HH:mm. A string shorter than 16 characters
                                        // makes substring throw inside this Runnable.
                                        tvFirstReadTime.setText(getString(R.string.first_read_) + first_read_time.substring(0, 16));
                                    }
                                    String last_read_time = mMessageServiceList.get(0).getLast_read_time();
                                    if (last_read_time != null) {
                                        tvLastReadTime.setText(getString(R.string.last_read_) + last_read_time.substring(0, 16));
                                    }
                                    // The count sits between two string resources, so a read count
                                    // of 3 shows as the had_read text, then 3, then the times
                                    // text.
                                    tvReadCount.setText(getString(R.string.had_read) + mMessageServiceList.get(0).getRead_times() + getString(R.string.times));
                                }
                            });
                        }
                    }
                    break;
            }
            // Runs after any handled or unmatched cmd, but not when a JSONException was thrown
            // above.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        webview = (WebView) findViewById(R.id.webview);
        tvFirstReadTime = (TextView) findViewById(R.id.tv_first_read_time);
        tvReadCount = (TextView) findViewById(R.id.tv_read_count);
        tvLastReadTime = (TextView) findViewById(R.id.tv_last_read_time);
    }


    /**
     * TextUtils.isEmpty treats both null and "" as empty. For example, if_receipt "1" with
     * receipt_time "" shows the button; any non-empty receipt_time, or a flag other than "1",
     * hides it.
     */
    private void init() {

        if ("1".equals(if_receipt) && TextUtils.isEmpty(receipt_time)) {
            myTitleBar.showRightButton(true);
            myTitleBar.setRightButtonText("回执");
            myTitleBar.setClickListener(new TitleClickInter() {
                @Override
                public void rightClick() {
                    msgReceipt();
                }
            });
        } else {
            myTitleBar.showRightButton(false);
        }
    }

    /**
     * Configures the settings, installs the clients and the JavaScript bridge, then loads weburl
     * and sets load to 1. onRestart calls it again only while load is still 0.
     */
    private void loadUrl() {
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollbarFadingEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);

        WebSettings webSettings = webview.getSettings();

        // 让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true

        // 不使用应用缓存
        webSettings.setAppCacheEnabled(false);

        // A wide viewport together with overview mode zooms the page out so its width fits the
        // screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //缩放操作
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。

        //缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        appInterface = new WebAppInterface(this);
        // The page reaches the bridge as apps, for example apps.gohistoryback(x). Only methods
        // marked @JavascriptInterface are callable from the page.
        webview.addJavascriptInterface(appInterface, "apps");

        webview.requestFocus();

        // Reads the stored Key and Member_name preferences, defaulting to empty strings; they are
        // final so the anonymous client could capture them.
        final String key = (String) SPUtils.get(this, "Key", "");
        final String memberName = (String) SPUtils.get(this, "Member_name", "");
        webview.setWebViewClient(new WebViewClient() {
            /**
             * 防止加载网页时调起系统浏览器
             */

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps every link inside
                // this activity, including non-http schemes.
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


        // Every file-chooser entry point ends in takePhoto. The openFileChooser overloads carry no
        // @Override because they are not in the public WebChromeClient API; older WebView versions
        // call them by name.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                Log.e("StoreActivityss", "4");
                return super.onJsAlert(view, url, message, result);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.e("UploadLog", "运行方法 openFileChooser-1");
                mUploadCallbackBelow = valueCallback;
                takePhoto();
            }

            // The accept type is only logged. Delegating to the one-argument version means every
            // request is served the same way.
            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String s) {
                Log.e("UploadLog",
                        "运行方法 openFileChooser-2 (acceptType: " + s + ")");
                openFileChooser(valueCallback);
            }

            // The accept type and capture hint are only logged, then handled like the one-argument
            // form.
            public void openFileChooser(ValueCallback<Uri> valueCallback,
                                        String s, String s1) {
                Log.e("UploadLog", "运行方法 openFileChooser-3 (acceptType: " + s
                        + "; capture: " + s1 + ")");
                openFileChooser(valueCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                Log.e("UploadLog", "运行方法 onShowFileChooser");
                // Returning true tells WebView the app will answer this callback later.
                // chooseAbove must call onReceiveValue exactly once, even with null, or later file
                // inputs stop working.
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                return true;
            }

        });

        // Fetches each download URL with Glide; a resource that is not a BitmapDrawable returns
        // early.
        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                Glide.with(MessageWebViewActivity.this)
                        .load(url)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (!(resource instanceof BitmapDrawable)) {
                                    return;
                                }
                                Bitmap bitmap = ((BitmapDrawable)resource).getBitmap();
                            }
                        });
            }
        });
        webview.loadUrl(weburl);
        load = 1;

    }

    /**
     * Callback for the older single-URI chooser path; chooseBelow answers it and then clears it.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Callback for the Uri[] path set by onShowFileChooser; onActivityResult checks it first.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * gotoscan uses the same code, so a scan result also reaches onActivityResult and is passed on
     * only when an upload callback is pending.
     */
    private int REQUEST_CODE = 1234;
    /**
     * Stays 0 until loadUrl has set it to 1.
     */
    private int load = 0;

    /**
     * 拍照获取图片
     */
    private void takePhoto() {
        // Targets the public Pictures folder on external storage. The name follows
        // IMG_yyyyMMdd_hhmmss.jpg, where hh is a 12-hour clock hour.
        String fileFolderPath = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_PICTURES
                + File.separator;
        String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        imageUri = Uri.fromFile(new File(fileFolderPath + fileName));
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // Because the camera writes straight to imageUri, its result Intent may carry no data, and
        // the choose methods then fall back to imageUri.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The gallery pick is the chooser's main intent, and the camera is added as an initial
        // intent, so both appear in one dialog.
        Intent chooserIntent = Intent.createChooser(intent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Parcelable[]{cameraIntent});

        startActivityForResult(chooserIntent, REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for REQUEST_CODE are routed. If both callbacks were set, only the Uri[] one
        // would be answered.
        if (requestCode == REQUEST_CODE) {
            if (mUploadCallbackAboveL != null) {
                chooseAbove(resultCode, data);
            } else if (mUploadCallbackBelow != null) {
                chooseBelow(resultCode, data);
            }
        }
    }

    /**
     * On RESULT_OK it passes the returned URI, or null when data has no URI, or imageUri when
     * there is no data at all (the camera case). Any other result code sends null. Clearing the
     * field afterwards lets the next chooser set it again.
     */
    private void chooseBelow(int resultCode, Intent data) {
        Log.e("UploadLog", "返回调用方法--chooseBelow");
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Log.e("UploadLog", "系统返回URI：" + result.toString());
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                Log.e("UploadLog", "自定义结果：" + imageUri.toString());
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    /**
     * Same decision as chooseBelow, but each URI is wrapped in a one-element array, as the Uri[]
     * callback needs.
     */
    private void chooseAbove(int resultCode, Intent data) {
        Log.e("UploadLog", "返回调用方法--chooseAbove");
        if (Activity.RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri results[] = new Uri[]{result};
                    // The array always holds exactly one URI here, so this loop logs a single
                    // line.
                    for (Uri res : results) {
                        Log.e("UploadLog", "系统返回URI：" + res.toString());
                    }
                    mUploadCallbackAboveL.onReceiveValue(results);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                Log.e("UploadLog", "自定义结果：" + imageUri.toString());
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;

    }

    /**
     * 更新相册
     */
    private void updatePhotos() {
        // 该广播即使多发(即选取照片成功时也发送)也没有关系，只是唤醒系统刷新媒体文件
        Intent intent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key steps back through WebView history first. Only when there is no history
        // does it fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            // 返回上一页面
            webview.goBack();
            Log.e("StoreActivityss", "5");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onCreate has already run loadUrl, which sets load to 1, so a restart of this instance
        // normally does not reload the page.
        if (load == 0) {
            loadUrl();
        }
    }

    /**
     * CookieSyncManager.createInstance must run before getInstance, which otherwise throws
     * IllegalStateException. sync pushes the cookie set for the URL from memory into storage.
     */
    public void synCookies(Context context, String url, String cookie) {
        CookieSyncManager.createInstance(context);
        //cookie管理者
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, cookie);
        //同步内存中的cookie信息
        CookieSyncManager.getInstance().sync();
    }

    /**
     * WebView calls these methods on a background thread, which is why each method that touches
     * the WebView posts to runOnUiThread.
     */
    class WebAppInterface {
        private Context context;

        /**
         * Instantiate the interface and set the context
         */
        public WebAppInterface(Context ct) {
            context = ct;
        }

        @JavascriptInterface
        public void sayHello(String name) {
            // Ignores its argument and opens LoginActivity on top of this page.
            startActivity(new Intent(MessageWebViewActivity.this, LoginActivity.class));
            Log.e("StoreActivityss", "6");

        }

        @JavascriptInterface
        public void gohistoryback(String name) {
            // Goes back one page when history exists; otherwise finishes the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webview.canGoBack()) {
                        // 返回上一页面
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
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("StoreActivityss", "8");
                    // 参数作为 JS 字符串字面量转义后传入
                    webview.loadUrl("javascript:showName(" + JSONObject.quote(String.valueOf(name)) + ")");
                }
            });

        }

        @JavascriptInterface
        public void showClient(String name) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("StoreActivityss", "9");
                    // Echoes the argument back to the page's showClient function, escaped as a
                    // JavaScript string.
                    webview.loadUrl("javascript:showClient(" + JSONObject.quote(String.valueOf(name)) + ")");
                }
            });

        }

        @JavascriptInterface
        public void showMemberName(String name) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("StoreActivityss", "10");
                    // Passes the name to the page's showClient function, the same one that
                    // showClient calls.
                    webview.loadUrl("javascript:showClient(" + JSONObject.quote(String.valueOf(name)) + ")");
                }
            });


        }


        @JavascriptInterface
        public void gotoscan(String name) {
            //跳转二维码界面
            Intent intent = new Intent(MessageWebViewActivity.this, CaptureActivity.class);
            // Opens the QR-code scanner under REQUEST_CODE, the same code the image chooser uses.
            startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
