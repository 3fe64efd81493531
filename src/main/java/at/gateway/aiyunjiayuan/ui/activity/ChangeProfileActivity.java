/*
 * Lets the signed-in user replace their profile picture and hands the new picture address back to
 * the screen that opened this one. Tapping the avatar checks four runtime permissions and then
 * opens a picture-taking popup. The picked image arrives in onActivityResult and is posted as a
 * multipart upload on a single background thread. The URL in the upload reply is then sent to the
 * server as a "modify_person_portrait" command. When that command succeeds, onDataCallback fetches
 * the profile, loads the new portrait, sets isChange, and 1.5 s later shows success and closes the
 * loading dialog. Both back paths return user_portrait only when isChange is set.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.basepopup.TakePicturePopup;
import at.gateway.aiyunjiayuan.bean.UserInfoBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventClassName;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.inter.OnDismissListener;
import at.gateway.aiyunjiayuan.utils.FormdataUpload;
import at.gateway.aiyunjiayuan.utils.ImageUtil;
import at.gateway.aiyunjiayuan.utils.RealPathFromUriUtils;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyCircleImageView;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.inter.TitleBarClickBackListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

//更改用户头像
public class ChangeProfileActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private MyCircleImageView mImgUserProfile;
    /**
     * Request code for asking all four permissions at once; onRequestPermissionsResult matches on
     * it to reopen the picture popup.
     */
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1002;
    // 拍照和选取裁剪相关参数
    private static final int REQUEST_CODE_CHOOSE_PICTRUE = 2;
    private TakePicturePopup mTakePicturePopup;
    private List<LocalMedia> mSelectAddList;
    private Activity mContext;
    /**
     * Holds the fallback portrait read from SPUtils in init. Later it is overwritten on the upload
     * thread, first with the raw upload reply and then with that reply's "msg" field.
     */
    private String mUser_portrait;
    /**
     * The only message the handler acts on; it is posted 1500 ms after the refreshed portrait is
     * handed to Glide.
     */
    private final int MSG_DIMISS_DIALOG = 1;
    /**
     * A single thread runs uploads one at a time, in the order pictures were picked; onDestroy
     * shuts it down and nulls it.
     */
    ExecutorService sendThreads = Executors
            .newSingleThreadExecutor();
    /**
     * Set only after a successful profile reload. It decides whether the back paths return
     * RESULT_OK and whether the loading dialog's dismiss shows a timeout toast.
     */
    private boolean isChange = false;
    private List<LocalMedia> selectAddList;
    /**
     * Starts as the "user_portrait" intent extra and is replaced by the portrait in each
     * successful get_person_msg reply; this is the value returned to the caller.
     */
    private String user_portrait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_profile);
        // Must be read before init, because init chooses between this extra and the stored
        // preference.
        user_portrait = getIntent().getStringExtra("user_portrait");
        mContext = this;
        findView();
        init();
        // Registered after mContext is set, because onEvent uses it; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    // 子线程向主线程发送msg时，处理数据放此方法中
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the activity,
        // which is the main thread, so toasts and dialog calls here are safe for the UI.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Arrives 1500 ms after the new portrait is loaded, so the success toast and the
                // dialog closing follow the image change.
                case MSG_DIMISS_DIALOG:
                    showToast(getString(R.string.change_profile_success));
                    justDissmissDialog();
                    break;
                default:
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventClassName eventClassName) {
        String className = "ChangeProfileActivity";
        String eventName = eventClassName.getClassName();
        if (className.equals(eventName)) {
            ImageUtil.donwloadImg(mContext, user_portrait);
        }
    }

    /**
     * Asks the server for this account's profile; the reply comes back through onDataCallback with
     * cmd "get_person_msg".
     */
    public void getMyInfo() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_person_msg");
            jsonO.put("from_username", ATApplication.getAccount());
            // 将请求数据发送到服务器
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                // A confirmed portrait change is followed by a fresh profile fetch, so the picture
                // shown is the one the server returns rather than the uploaded URL.
                case "modify_person_portrait":
                    if ("success".equals(result)) {
                        getMyInfo();
                    }
                    break;

                case "get_person_msg":
                    if ("success".equals(result)) {
                        // The "data" string is parsed into UserInfoBean; the name is stored in
                        // ATApplication and the portrait replaces user_portrait before the UI
                        // update is posted.
                        UserInfoBean mUserInfoBean = gson.fromJson(jsonObject.getString("data"), UserInfoBean.class);
                        ATApplication.setUserName(mUserInfoBean.getName());
                        user_portrait = mUserInfoBean.getPortrait();
                        // Glide and the image view must be touched on the UI thread, so the
                        // display, the isChange flag and the delayed message are all posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                RequestOptions options = new RequestOptions()
                                        .centerCrop()
                                        .placeholder(R.drawable.xswy_ico_touxiang)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                Glide.with(mContext).load(user_portrait).apply(options).into(mImgUserProfile);
                                isChange = true;
                                handler.sendEmptyMessageDelayed(MSG_DIMISS_DIALOG, 1500);
                            }
                        });
                    } else {
                        // A failed profile fetch closes the loading dialog at once and leaves
                        // isChange false.
                        justDissmissDialog();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mImgUserProfile = (MyCircleImageView) findViewById(R.id.img_userprofile);
        mTakePicturePopup = new TakePicturePopup(mContext);
        mImgUserProfile.setOnClickListener(view -> {
            // The popup opens directly only when all four permissions are already granted;
            // otherwise all four are requested together and the popup opens from
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                choicePhotoWrapper();
            } else {
                String perms[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions(mContext, perms, PERMISSION_WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    /**
     * 选择上传头像的方式
     */
    private void choicePhotoWrapper() {
        mTakePicturePopup.showPopupWindow();
    }

    private void init() {
        // Title-bar back works like the back key: the new portrait is returned only if isChange
        // was set, otherwise the caller gets the default result.
        myTitleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {
                if (isChange) {
                    setResult(Activity.RESULT_OK, new Intent().putExtra("user_portrait", user_portrait));
                }
                finish();
            }
        });
        // A null or empty extra falls back to the portrait stored under "user_portrait" in
        // SPUtils, whose default is "".
        if (!TextUtils.isEmpty(user_portrait)) {
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.xswy_ico_touxiang)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).load(user_portrait).apply(options).into(mImgUserProfile);
        } else {
            mUser_portrait = (String) SPUtils.get(mContext, "user_portrait", "");
            // The stored string is given to Glide as it is; the placeholder image shows while it
            // loads or if it fails.
            if (mUser_portrait != null) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.xswy_ico_touxiang)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(mContext).load(mUser_portrait).apply(options).into(mImgUserProfile);
            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into an "image" folder under external storage and
     * returns its absolute path. The file name is the current time as 14 digits (yyyyMMddHHmmss)
     * plus ".jpg". The path is returned even if writing failed, because the exception is only
     * printed.
     */
    public String saveBitmap(Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "image");
        if (!appDir.exists()) {
            // mkdir creates only this last folder level, directly under the external storage root.
            appDir.mkdir();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        Date date = new Date(System.currentTimeMillis());
        String fileName = "/" + formatter.format(date) + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监控/拦截/屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isChange) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("user_portrait", user_portrait));
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this destroyed activity.
        EventBus.getDefault().unregister(this);
        // 使用shutdownNow停止上传线程池
        if (sendThreads != null) {
            // shutdownNow interrupts a running upload and drops any queued ones; setting the field
            // to null keeps it from being reused.
            sendThreads.shutdownNow();// 停止线程池
            sendThreads = null;// 释放对象
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing, so no loading dialog is shown.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_PICTRUE://相册
                    // The loading dialog lasts up to 10000 ms. If it closes before a successful
                    // reload has set isChange, a network-timeout toast is shown.
                    showLoadingDialog(getString(R.string.uploading_pictures), 10000, new OnDismissListener() {
                        @Override
                        public void dialogDismiss() {
                            if (!isChange) {
                                showToast(getString(R.string.network_connection_timeout));
                            }
                        }
                    });
                    Uri uri = data.getData();
                    // With no Uri, the picture is expected as a Bitmap in the "data" extra. It is
                    // saved to a file first, because the upload reads a file path. With no extras,
                    // nothing is uploaded and the dialog simply times out.
                    if (uri == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            final Bitmap mBmp = (Bitmap) bundle.get("data");
                            final String finalPath = saveBitmap(mBmp);
                            Map<String, String> textMap = new HashMap<>();
                            Map<String, String> fileMap = new HashMap<>();
                            sendThreads.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The account goes in the "usr" query parameter; the form
                                    // sends a "name" text field and the image file under "file".
                                    String urlStr = "http://203.0.113.22/uploadportrait?usr=" + ATApplication.getAccount();
                                    textMap.put("name", "testname");
                                    fileMap.put("file", finalPath);
                                    // formUpload's reply is parsed as JSON, and its "msg" field
                                    // becomes the new portrait URL. If the reply has no such
                                    // field, the JSONException is printed, no modify command is
                                    // sent, and the dialog times out.
                                    mUser_portrait = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                                    try {
                                        mUser_portrait = new JSONObject(mUser_portrait).getString("msg");
                                        JSONObject jsonO = new JSONObject();
                                        jsonO.put("cmd", "modify_person_portrait");
                                        jsonO.put("from_username", ATApplication.getAccount());
                                        jsonO.put("portrait", mUser_portrait);
                                        // 将请求数据发送到服务器
                                        DataSendToServer.sendToServer(jsonO);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        break;
                    }
                    // content类型的uri需转换为文件真实路径
                    final String finalPath = RealPathFromUriUtils.getRealPathFromUri(mContext, data.getData());
                    Map<String, String> textMap = new HashMap<>();
                    Map<String, String> fileMap = new HashMap<>();
                    // Same upload-then-modify flow as the bitmap branch, using the resolved file
                    // path.
                    sendThreads.execute(new Runnable() {
                        @Override
                        public void run() {
                            String urlStr = "http://203.0.113.22/uploadportrait?usr=" + ATApplication.getAccount();
                            textMap.put("name", "testname");
                            fileMap.put("file", finalPath);
                            mUser_portrait = FormdataUpload.formUpload(urlStr, textMap, fileMap);
                            try {
                                mUser_portrait = new JSONObject(mUser_portrait).getString("msg");
                                JSONObject jsonO = new JSONObject();
                                jsonO.put("cmd", "modify_person_portrait");
                                jsonO.put("from_username", ATApplication.getAccount());
                                jsonO.put("portrait", mUser_portrait);
                                // 将请求数据发送到服务器
                                DataSendToServer.sendToServer(jsonO);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean cameraAccepted;
        switch (requestCode) {
            case PERMISSION_WRITE_EXTERNAL_STORAGE:
                // Only grantResults[0] decides, which is the result for READ_EXTERNAL_STORAGE, the
                // first entry of the perms array sent from findView.
                cameraAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (cameraAccepted) {
                    choicePhotoWrapper();
                } else {
                    // Shown when that first permission is refused; the text asks the user to
                    // enable the camera permission.
                    showToast("请开启应用拍照权限");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
