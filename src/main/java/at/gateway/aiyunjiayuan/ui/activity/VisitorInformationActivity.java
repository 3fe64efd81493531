/*
 * Shows one visitor's pass details and lets the user share a screenshot of them. onCreate reads a
 * QR code bean and an optional visitor code from the intent. With no code, the bean fills the
 * views directly. Otherwise a sq_get_visitor_info request goes to the village server, and
 * onDataCallback parses the reply into a record bean that fills the same views on the UI thread.
 * The share button checks storage permissions, then a handler message captures the window, saves
 * it as a JPEG and shows it in a bottom popup; dismissing the popup deletes that file.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.basepopup.BasePopupWindow;
import at.gateway.aiyunjiayuan.basepopup.SlideFromBottomPopup;
import at.gateway.aiyunjiayuan.bean.QRCodeBean;
import at.gateway.aiyunjiayuan.bean.TimeDescBean;
import at.gateway.aiyunjiayuan.bean.VisiteRecordDetailBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.QRCodeUtil;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 访客信息
 */
public class VisitorInformationActivity extends ATActivityBase {

    private MyTitleBar myTitleBar;
    private Activity mContext;
    private QRCodeBean mQrCodeBean;
    private TextView mTvVisitorName;
    private TextView mTvVisitorPhone;
    private TextView mTvVisitorHome;
    private TextView mTvVisitorTime;
    private TextView mTvPlateNumber;
    private TextView mTvPassword;
    private SlideFromBottomPopup mSlideFromBottomPopup;
    /**
     * Absolute path of the saved screenshot; null means none is saved yet, so the next share
     * captures a fresh one.
     */
    private String mSaveBitmap;
    private RelativeLayout rlContent;
    private TextView mTvLeaveTime;
    /**
     * When null or empty, details come from mQrCodeBean; otherwise they are fetched from the
     * server using this code.
     */
    private String visitor_code;
    private VisiteRecordDetailBean mVisiteRecordDetailBean;
    private static final int STORAGE_REQUEST_CODE = 102;
    /**
     * Message code the handler treats as a request to capture, save and show the screenshot.
     */
    private final int MSG_SCREEN_SHOT = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_information);
        mContext = this;
        // Both extras are read before init, which picks the data source from visitor_code.
        mQrCodeBean = getIntent().getParcelableExtra("QRCodeBean");
        visitor_code = getIntent().getStringExtra("visitor_code");
        findView();
        init();
    }

    /**
     * 获取从服务器上请求的数据
     */
    public void sqGetVisitorInfo() {
        // The reply arrives later in onDataCallback; if building or sending the request throws,
        // only the loading dialog is dismissed and no views change.
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_visitor_info");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("visitor_code", visitor_code);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            justDissmissDialog();
        }
    }


    /**
     * 数据接收回调
     * @param jsonObject 返回参数
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // A reply missing result or cmd throws JSONException here, which skips the dialog
            // dismissal below.
            String result = jsonObject.getString("result");
            String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                case "sq_get_visitor_info"://获取访客信息
                    // Only a successful visitor-info reply is parsed: the whole reply JSON is
                    // mapped onto VisiteRecordDetailBean, and the view update is posted with
                    // runOnUiThread because it touches widgets.
                    if ("success".equals(result)) {
                        mVisiteRecordDetailBean = gson.fromJson(jsonObject.toString(), VisiteRecordDetailBean.class);
                        runOnUiThread(VisitorInformationActivity.this::initVisitorInfo);
                    }
                    break;
                default:
                    break;
            }
            // Runs for every command once both keys are read, including failed or unrelated
            // replies.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     *  保存生成的bitmap
     */
    public String saveBitmap(Bitmap bitmap) {

        // Creates the Share folder at the external storage root if it is missing; mkdir creates
        // only this last level.
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Share/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Names the file by the current millisecond time, e.g. a time of 12345 gives
        // "/12345_.jpg", which File resolves inside appDir.
        String fileName = "/" + System.currentTimeMillis() + "_.jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // Writes a JPEG at quality 100. Any exception, including one from a null bitmap, is
            // only logged, and the path is returned whether or not the file was written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     *  创建APP截图
     * @return 分享的截图
     */
    @SuppressLint("NewApi")
    private Bitmap captureScreen() {
        Bitmap bmp;
        // Renders the whole window through the decor view's drawing cache; if getDrawingCache
        // gives null, null is returned unchanged.
        View decorView = mContext.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        bmp = decorView.getDrawingCache();
        // When a cache exists, alpha is dropped and the bitmap is cropped. The crop starts below
        // the title bar, and its height is the content height less 100 pixels and less the title
        // bar height. For example, a 150 px title bar and 1800 px content keep 1550 rows, starting
        // at row 150.
        if (null != bmp) {
            bmp.setHasAlpha(false);
            bmp.prepareToDraw();
            //截取标题区域和按钮区域
            bmp = Bitmap.createBitmap(bmp, 0, myTitleBar.getHeight(), bmp.getWidth(), rlContent.getHeight() - 100 - myTitleBar.getHeight());
        }
        return bmp;
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mTvVisitorName = (TextView) findViewById(R.id.tv_visitor_name);
        mTvVisitorPhone = (TextView) findViewById(R.id.tv_visitor_phone);
        mTvVisitorHome = (TextView) findViewById(R.id.tv_visite_home);
        mTvVisitorTime = (TextView) findViewById(R.id.tv_visite_time);
        mTvLeaveTime = (TextView) findViewById(R.id.tv_leave_time);
        mTvPlateNumber = (TextView) findViewById(R.id.tv_plate_number);
        mTvPassword = (TextView) findViewById(R.id.tv_password);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);
    }

    private void initQrCodeBean() {
        // Fills the views from the intent's QR code bean.
        mTvVisitorName.setText(mQrCodeBean.getVisitorName());
        mTvVisitorPhone.setText(mQrCodeBean.getVisitorTel());
        mTvVisitorHome.setText(mQrCodeBean.getBuilding_code());
        TimeDescBean timeDesc = mQrCodeBean.getTimeDesc();
        String visite_time = timeDesc.getSd();
        String leave_time = timeDesc.getEd();
        // A time must be longer than 17 characters. Its first 16 characters are kept and dashes
        // become slashes, so "yyyy-MM-dd HH:mm:ss" shows as "yyyy/MM/dd HH:mm". Shorter or null
        // values leave the view unchanged.
        if (visite_time != null && visite_time.length() > 17) {
            mTvVisitorTime.setText(visite_time.substring(0, 16).replace("-", "/"));
        }
        if (leave_time != null && leave_time.length() > 17) {
            mTvLeaveTime.setText(leave_time.substring(0, 16).replace("-", "/"));
        }
        // 车牌长度大于等于5并且包含“-"才处理
        if (!TextUtils.isEmpty(mQrCodeBean.getCarNo()) && mQrCodeBean.getCarNo().contains("-") && mQrCodeBean.getCarNo().length() >= 5
                && mQrCodeBean.getCarNo().split("-").length > 1) {
            // Moves the dash one character right: the part before the first dash, then the first
            // character after it, a dash, then the rest of that second part. So "X-AB123" becomes
            // "XA-B123", and anything after a second dash is dropped. Other plates are shown as
            // they are.
            mTvPlateNumber.setText(mQrCodeBean.getCarNo().split("-")[0] +
                    mQrCodeBean.getCarNo().split("-")[1].substring(0, 1) + "-" +
                    mQrCodeBean.getCarNo().split("-")[1].substring(1, mQrCodeBean.getCarNo().split("-")[1].length()));
        } else {
            mTvPlateNumber.setText(mQrCodeBean.getCarNo());
        }
        mTvPassword.setText(mQrCodeBean.getAuz_password());
    }

    private void initVisitorInfo() {
        // Fills the views from the server record; unlike initQrCodeBean, the password is formatted
        // through a string resource and set only when present.
        mTvVisitorName.setText(mVisiteRecordDetailBean.getName());
        mTvVisitorPhone.setText(mVisiteRecordDetailBean.getMobile());
        mTvVisitorHome.setText(mVisiteRecordDetailBean.getBuilding_name());
        if (!TextUtils.isEmpty(mVisiteRecordDetailBean.getAuz_password()))
            mTvPassword.setText(String.format(getString(R.string.temp_pass_1),mVisiteRecordDetailBean.getAuz_password()));
        String visite_time = mVisiteRecordDetailBean.getTimeDesc().getSd();
        String leave_time = mVisiteRecordDetailBean.getTimeDesc().getEd();
        // Here a length over 16 is enough, and the first 16 characters are shown without turning
        // dashes into slashes.
        if (!TextUtils.isEmpty(visite_time) && visite_time.length() > 16) {
            mTvVisitorTime.setText(visite_time.substring(0, 16));
        }
        if (!TextUtils.isEmpty(leave_time) && leave_time.length() > 16) {
            mTvLeaveTime.setText(leave_time.substring(0, 16));
        }
        // A licence is formatted into the car access text; with none, a fixed pedestrian label is
        // shown.
        if (!TextUtils.isEmpty(mVisiteRecordDetailBean.getLicence())) {
            mTvPlateNumber.setText(String.format(getString(R.string.access_type_car_),mVisiteRecordDetailBean.getLicence()));
        }else {
            mTvPlateNumber.setText("人行");
        }

    }

    private void init() {
        myTitleBar.setRightButtonImage(R.drawable.icon_s_fkyy_fenxiang);
        myTitleBar.getibRightImg().setContentDescription(getString(R.string.share));
        // Sharing needs both storage permissions; if either is missing, both are requested and
        // onRequestPermissionsResult continues the flow.
        myTitleBar.setClickListener(() -> {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

                    ) {
                handler.sendEmptyMessage(MSG_SCREEN_SHOT);
            } else {
                ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_REQUEST_CODE);
            }

        });
        // Picks the data source once per creation: no visitor code means the intent's QR bean,
        // otherwise a server request.
        if (TextUtils.isEmpty(visitor_code)) {
            initQrCodeBean();
        } else
            sqGetVisitorInfo();
        mSlideFromBottomPopup = new SlideFromBottomPopup(mContext);
        // Dismissing the popup deletes the saved screenshot and clears its path, so the next share
        // shows a new capture.
        mSlideFromBottomPopup.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mSaveBitmap != null) {
                    File file = new File(mSaveBitmap);
                    if (file.exists() && file.isFile()) file.delete();
                    mSaveBitmap = null;
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCREEN_SHOT:
                    // Reuses the saved file if the popup is shown again before being dismissed;
                    // otherwise it captures and saves first, then hands the file path to the
                    // popup.
                    if (mSaveBitmap == null) {
                        mSaveBitmap = saveBitmap(captureScreen());
                    }
                    mSlideFromBottomPopup.setImage(mSaveBitmap);
                    mSlideFromBottomPopup.showPopupWindow();
                    break;
            }
        }
    };

    /**
     * Builds a 920 by 920 QR image, passing the end time in seconds, the code and the start time
     * in seconds in that order, with an output path from getPathString.
     */
    private Bitmap getVillageQRImage(String endTime,String code,String startTime){
        return QRCodeUtil.createVillageQRImage(getTimeMillis(endTime),code ,getTimeMillis(startTime), 920, 920, getPathString(), false, null);
    }
    /**
     * Parses "yyyy-MM-dd HH:mm:ss" to epoch milliseconds and drops the last three digits to get
     * seconds, e.g. 1234567890123 gives "1234567890". On a parse error, a toast shows the
     * exception and the fallback "0000" trims to "0".
     */
    private String getTimeMillis(String strTime) {
        String returnMillis = "0000";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(strTime);
            returnMillis = date.getTime() + "";
        } catch (ParseException e) {
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
        }
        return returnMillis.substring(0, returnMillis.length() - 3);
    }
    private String getPathString() {
        // The path has no leading slash, so File resolves it against the current working
        // directory. The package-named folder is created if missing, and the file is named by the
        // current millisecond time.
        String nowFilePath = "mnt/sdcard/" + getApplicationInfo().packageName + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File("mnt/sdcard/" + getApplicationInfo().packageName + "/");
        if (!file.exists()) {
            file.mkdir();
        }
        return nowFilePath;
    }

    /**
     *  权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which is WRITE_EXTERNAL_STORAGE because it was
        // requested first. A denial, or a cancelled request with empty results, shows a toast and
        // stops.
        if (requestCode == STORAGE_REQUEST_CODE) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast(getString(R.string.read_permission));
                return;
            }
            handler.sendEmptyMessage(MSG_SCREEN_SHOT);
        }
    }

}
