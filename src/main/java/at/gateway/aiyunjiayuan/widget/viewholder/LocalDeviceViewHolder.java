/*
 * Binds a scanned Wi-Fi device row. setData asks ConfigNetManager for the product behind the
 * device's product UUID, and on a successful reply the callback fills in the row's name and image.
 * Until then, or when the lookup fails, the row keeps what it showed before. A tap posts an
 * EventInteger on the default EventBus and opens nothing itself.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.db.EventInteger;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.confignet.ConfigNetManager;
import com.jd.smartcloudmobilesdk.confignet.wifi.ProductModel;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanDevice;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDeviceViewHolder extends SettableViewHolder {
    private TextView tvDevice;
    private RelativeLayout rlContent;
    private ImageView imgDevice;
    private Context mContext;
    public LocalDeviceViewHolder(View itemView) {
        super(itemView);
        rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        tvDevice = (TextView) itemView.findViewById(R.id.tv_device_name);
        imgDevice = (ImageView) itemView.findViewById(R.id.img_device);
        AutoUtils.autoSize(itemView);
        mContext = itemView.getContext();
    }
    /**
     * Only the success path changes the views. The reply's result field is parsed with Gson into a
     * ProductModel.
     */
    private void getProductByProductUuid(String productUuid) {
        ConfigNetManager.getProductByProductUuid(productUuid, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess: ", result );
                if (CommonUtil.isSuccessWithToast(mContext, result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optString returns an empty string when result is absent, and Gson
                        // returns null for empty input; the null check below covers that case.
                        String resultStr = jsonObject.optString("result");
                        ProductModel productModel = new Gson().fromJson(resultStr, ProductModel.class);
                        if(productModel != null){
                            tvDevice.setText(productModel.name);
                            Glide.with(mContext).load(productModel.img_url).into(imgDevice);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                               }

            @Override
            public void onFailure(String result) {

            }
        });
    }
    @Override
    public void setData(Object object, int position, int size) {
        if (object instanceof WiFiScanDevice) {
            WiFiScanDevice localDevice =(WiFiScanDevice)object;
            // The name and image arrive later through the lookup callback, not here. Objects of
            // any other type leave the row and its click listener unchanged.
            getProductByProductUuid(localDevice.productuuid);
            // Posts the row's current position tagged "LocalDeviceFragment", so subscribers can tell
            // which row was tapped after rows above it were removed.
            rlContent.setOnClickListener(v -> EventBus.getDefault().post(new EventInteger("LocalDeviceFragment", getAdapterPosition())));
        }
    }
}
