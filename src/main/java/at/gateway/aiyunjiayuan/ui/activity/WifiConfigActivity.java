/*
 * Collects the Wi-Fi name and password used to set up a device. It passes them on, with the
 * "product_uuid" extra, to ProductManualAllActivity. On start it fills in the SSID of the current
 * connection. When a product_uuid is present, it asks ConfigNetManager for that product and shows
 * the product's image and name once the reply parses. The next button moves on only when both
 * fields are non-empty.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.confignet.ConfigNetManager;
import com.jd.smartcloudmobilesdk.confignet.wifi.ProductModel;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiConfigActivity extends ATActivityBase {
    private Activity mContext;
    private MyTitleBar myTitleBar;
    private EditText etPassword;
    private EditText etWifi;
    private ImageView imgDevice;
    private TextView tvName;
    private CheckBox checkBox;
    private TextView tvNext;
    private Button btnNext;

    /**
     * Comes from the intent and may be null. It is forwarded unchanged to the next screen.
     */
    private String product_uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wificonfig);

        //初始化
        mContext = this;
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        etPassword = (EditText) findViewById(R.id.et_password);
        etWifi = (EditText) findViewById(R.id.et_wifi);
        imgDevice = (ImageView) findViewById(R.id.img_device);
        tvName = (TextView) findViewById(R.id.tv_name);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        btnNext = (Button) findViewById(R.id.btn_next);
    }

    private void init() {
        product_uuid = getIntent().getStringExtra("product_uuid");
        if (!TextUtils.isEmpty(product_uuid)) {
            getProductByProductUuid(product_uuid);
        }

        myTitleBar.showRightButton(false);
        etWifi.setText(getWifiSSID());
        // Puts the cursor at the end of the filled-in SSID so the user can edit it.
        etWifi.setSelection(etWifi.getText().length());

        btnNext.setOnClickListener(v -> {
            // The check is on raw text, so a password made only of spaces passes.
            if (TextUtils.isEmpty(etWifi.getText().toString()) || TextUtils.isEmpty(etPassword.getText().toString())) {
                showToast(R.string.wifi_name_or_password_empty);
            } else {
                startActivity(new Intent(WifiConfigActivity.this, ProductManualAllActivity.class)
                        .putExtra("wifiSSID", etWifi.getText().toString())
                        .putExtra("wifiPwd", etPassword.getText().toString())
                        .putExtra("product_uuid", product_uuid));
            }
        });
    }

    private void getProductByProductUuid(String product_uuid) {
        ConfigNetManager.getProductByProductUuid(product_uuid, new ResponseCallback() {
            @Override
            public void onSuccess(final String response) {
                // isSuccessWithToast decides from the reply whether to go on. The "result" field
                // holds the product as a JSON string. optString gives "" when the field is
                // missing, Gson turns "" into null, and the model check then skips the UI update.
                if (CommonUtil.isSuccessWithToast(mContext, response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.optString("result");
                        Gson gson = new Gson();
                        ProductModel model = gson.fromJson(result, ProductModel.class);
                        if (model != null) {
                            // Binding Glide to the activity ties the image load to this screen's
                            // lifecycle.
                            Glide.with(WifiConfigActivity.this).load(model.getImg_url()).into(imgDevice);
                            tvName.setText(model.getName());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed lookup leaves the image and name as the layout sets them.
            @Override
            public void onFailure(final String response) {
            }
        });
    }

    /**
     * getSSID returns the name in double quotes when it can be decoded, so "Home" with quotes
     * becomes Home. Any other value is returned as is. The result is "" when there is no
     * WifiManager and null if the info reports none.
     */
    protected String getWifiSSID() {
        String ssid = "";
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (mWifiManager != null) {
            WifiInfo info = mWifiManager.getConnectionInfo();
            if (info != null) ssid = info.getSSID();
            if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\""))
                ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
