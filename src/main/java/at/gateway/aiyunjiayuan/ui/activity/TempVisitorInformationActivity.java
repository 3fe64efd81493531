/*
 * Temporary-visitor screen that shows a door QR code and a temporary password. Doors come from the
 * "tempDoorList" extra. setDoor draws the QR code from the chosen door's doorway and indoor SIP
 * values, and a popup offers other doors when there is more than one. The password is requested
 * with the cached building code. tvTempPass's text doubles as request state: it shows a "getting"
 * placeholder while waiting, returns to "click to get" on failure or after 5 s without a reply,
 * and only in that state does a tap send a new request. captureScreen and saveBitmap crop the
 * content area of the window and write it as a JPEG.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.basepopup.SelectDoorPopup;
import at.gateway.aiyunjiayuan.bean.VillageDoorsBean;
import at.gateway.aiyunjiayuan.bean.VillageInfoBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.QRCodeUtil;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:临时访客信息界面
 */

public class TempVisitorInformationActivity extends ATActivityBase {
    private Activity mContext;
    private MyTitleBar myTitleBar;
    private LinearLayout mllContent;
    private TextView tvDoorName;//门禁名字
    private TextView tvTempPass;

    /**
     * Replaced in onCreate by the intent extra. init calls setDoor(0), so the extra must hold at
     * least one door.
     */
    private List<VillageDoorsBean> tempDoorList = new ArrayList<>();

    /**
     * Read from cached village info in init. It stays null when nothing is cached.
     */
    private String building_code;//楼栋编号

    private ImageView mImgCode;
    private SelectDoorPopup mSelectDoorPopup;
    /**
     * Relative directory prefix used by getPathString for the QR image path handed to QRCodeUtil.
     */
    private String baseString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_information_temp);
        mContext = this;
        tempDoorList = getIntent().getParcelableArrayListExtra("tempDoorList");
        findView();
        init();
        sqGetPersonTmppwd();
    }

    /**
     * 保存到外部存储 / Share / xxx_.jpg
     */
    public String saveBitmap(Bitmap bitmap) {
        // mkdir creates only the last directory level, under the external storage root. Each name
        // is the current time in milliseconds followed by "_.jpg". The path is returned even when
        // writing failed, because the exception is only printed.
        File appDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Share/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = "/" + System.currentTimeMillis() + "_" + ".jpg";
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

    @SuppressLint("NewApi")
    private Bitmap captureScreen() {
        View cv = mContext.getWindow().getDecorView();
        cv.setDrawingCacheEnabled(true);
        cv.buildDrawingCache();
        Bitmap bmp = cv.getDrawingCache();
        if (bmp == null) {
            return null;
        }
        bmp.setHasAlpha(false);
        bmp.prepareToDraw();
        // Crops off the title bar at the top and 100 px at the bottom of the content height.
        // Example: content 1600 and title bar 150 give rows 150 to 1499, that is 1350 rows.
        // createBitmap throws if that height is not positive or runs past the captured bitmap.
        bmp = Bitmap.createBitmap(bmp, 0, myTitleBar.getHeight(), bmp.getWidth(), mllContent.getHeight() - 100 - myTitleBar.getHeight());
        return bmp;
    }

    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        mImgCode = findViewById(R.id.img_code);
        mllContent = findViewById(R.id.ll_content);
        tvDoorName = findViewById(R.id.tv_door_name);
        tvTempPass = findViewById(R.id.tv_temp_pass);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        tvDoorName.setOnClickListener(v -> {
            // The popup is offered only when there is more than one door. With one door, tapping
            // the name does nothing.
            if (tempDoorList.size() > 1) {
                mSelectDoorPopup.showPopupWindow();
            }
        });
        // The click lambda reads mSelectDoorPopup when tapped, so creating it after the listener
        // is set is enough. A chosen index goes straight to setDoor.
        mSelectDoorPopup = new SelectDoorPopup(mContext, tempDoorList, i -> setDoor(i));
        baseString = "mnt/sdcard/" + getApplicationInfo().packageName + "/";


        // Must run before onCreate calls sqGetPersonTmppwd, which sends building_code. org.json's
        // put with a null value drops the key, so the request has no building_code when nothing is
        // cached.
        String village_info = (String) SPUtils.get(mContext, "village_info", "");
        if (!TextUtils.isEmpty(village_info)) {
            VillageInfoBean mVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
            building_code = mVillageInfoBean.getBuilding_code();
        }
        tvTempPass.setOnClickListener(v -> {
            // Re-requests only when the text is the "click to get" prompt. While a request is
            // pending, or once a password is shown, taps are ignored.
            if (getString(R.string.click_to_text_get_code).equals(tvTempPass.getText().toString())) {
                tvTempPass.setText(R.string.getting_temp_pass);
                sqGetPersonTmppwd();
            }
        });
        setDoor(0);
    }

    public void sqGetPersonTmppwd() {
        // After 5 s, if the "getting" placeholder is still shown, the prompt comes back so the
        // user can tap again. A password that has already arrived is left untouched.
        new Handler().postDelayed(() -> {
            if (getString(R.string.getting_temp_pass).equals(tvTempPass.getText().toString())) {
                tvTempPass.setText(R.string.click_to_text_get_code);
            }
        }, 5000);
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_person_tmppwd");
            jsonO.put("person_code", ATApplication.getPerson_code());
            jsonO.put("building_code", building_code);
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.toString());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "sq_get_person_tmppwd":
                    if (result.equals("success")) {
                        // Success puts the "pwd" value into the temp_pass_1 format string. Any
                        // other result restores the tap-to-retry prompt.
                        tvTempPass.setText(String.format(getString(R.string.temp_pass_1), jsonObject.getString("pwd")));
                    } else {
                        tvTempPass.setText(R.string.click_to_text_get_code);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void setDoor(int i) {
        // A door without an indoor SIP value gets no QR code, but its name is still shown.
        // Otherwise a 920×920 code is built from the doorway and indoor SIP values.
        if (TextUtils.isEmpty(tempDoorList.get(i).getIndoorsip())) {
            mImgCode.setImageBitmap(null);
        } else {
            Bitmap mQrImage = QRCodeUtil.createVillageQRImageBySNJ(tempDoorList.get(i).getDoorwaysip(), tempDoorList.get(i).getIndoorsip(), 920, 920, getPathString(), false, null);
            mImgCode.setImageBitmap(mQrImage);
        }
        tvDoorName.setText(tempDoorList.get(i).getName());
    }

    private String getPathString() {
        // A new timestamped file name is made on each call. mkdir creates only the last directory
        // level of baseString.
        String nowFilePath = baseString + System.currentTimeMillis() + ".jpg";
        File file = new File(baseString);
        if (!file.exists()) {
            file.mkdir();
        }
        return nowFilePath;
    }
}
