/*
 * Handles the server reply to a batch activation request by choosing the scanned devices that
 * belong to one gateway and posting them to the ScanManager's main-thread handler. A device
 * qualifies when its parent MAC equals the gateway's scanned MAC and either it has no feed id yet
 * or its feed id appears in the reply's success_list. Nothing is posted when the reply is not a
 * success, when no device qualifies, or when the manager lacks a handler or scan callback.
 */
package gateway.bind;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.gateway.ActiveSucceed;
import com.jd.smartcloudmobilesdk.gateway.GatewayDevice;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.common.util.log.LogBuilder;

public class BatchActiveCallback extends ResponseCallback {
	public final ScanManager manager;
	public final List scanDevices;
	public final GatewayDevice device;

	public BatchActiveCallback(ScanManager manager, List scanDevices, GatewayDevice device) {
		this.manager = manager;
		this.scanDevices = scanDevices;
		this.device = device;
	}

	@Override
	public void onSuccess(String result) {
		String message = "getBatchActive onSuccess response = " + result;
		// A non-success reply is dropped without any callback; only onFailure logs.
		if (CommonUtil.isSuccess(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject json = jsonObject.optJSONObject("result");
				String success_list = json.optString("success_list");
				Gson gson = new Gson();
				Type type = new com.google.gson.reflect.TypeToken<List<ActiveSucceed>>() {
				}.getType();
				// success_list is read as a string inside result and parsed again with Gson; a
				// null list is allowed, and then only devices without a feed id can qualify.
				List<ActiveSucceed> activeSucceeds = gson.fromJson(success_list, type);

				List<GatewayScanDevice> filterDevices = new ArrayList<GatewayScanDevice>();
				for (Object scanDeviceObject : scanDevices) {
					GatewayScanDevice scanDevice = (GatewayScanDevice) scanDeviceObject;
					if(TextUtils.isEmpty(scanDevice.getFeedid()) && scanDevice.getParentmac().equals(device.getScanDevice().getMac())) {
						filterDevices.add(scanDevice);
					}
					else {
						if (activeSucceeds != null && !activeSucceeds.isEmpty()) {
							for (ActiveSucceed activeSucceed : activeSucceeds) {
								if (!TextUtils.isEmpty(activeSucceed.getFeed_id()) && activeSucceed.getFeed_id().equals(scanDevice.getFeedid()) && scanDevice.getParentmac().equals(device.getScanDevice().getMac())) {
									filterDevices.add(scanDevice);
								}
							}
						}
					}
				}
				if(!filterDevices.isEmpty()){
					if(manager.handler != null && manager.scanCallback != null) {
						manager.handler.post(new BatchSuccessTask(manager, filterDevices));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(String error) {
		LogBuilder.concat("getBatchActive onFailure response = ", error);
	}
}
