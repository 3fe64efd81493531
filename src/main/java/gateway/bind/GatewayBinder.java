/*
 * Builds and sends the JSON commands and server requests that add a sub-device to a gateway, and
 * reports outcomes through bindCallback on the main thread. bindSubDevice sends command 6 with the
 * gateway's scan record and the sub-device's MAC, product and protocol. postDeviceList and
 * bindSingleDevice register devices with the server, and activateSubDevice sends command 3 with
 * the credentials from the first activation result. reportSubDevices links activated sub-devices
 * to their main device. The tasks and callbacks that run the commands receive this binder, so its
 * bindCallback and handler are the state they report through.
 */
package gateway.bind;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.authorize.WifiPacketHelper;
import app.net.http.ApiPaths;
import app.wifi.Base64Utils;
import app.wifi.HashUtil;

import com.jd.smartcloudmobilesdk.gateway.ActiveFailed;
import com.jd.smartcloudmobilesdk.gateway.ActiveSucceed;
import com.jd.smartcloudmobilesdk.gateway.GatewayBindCallback;
import com.jd.smartcloudmobilesdk.gateway.GatewayBindError;
import com.jd.smartcloudmobilesdk.gateway.GatewayDevice;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;
import com.jd.smartcloudmobilesdk.init.JDSmartSDK;
import com.jd.smartcloudmobilesdk.net.NetManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网关绑定
 * 
 */
public class GatewayBinder{
	/**
	 * Set by the managers right before bindSubDevice; while it is null, success and failure events
	 * are dropped instead of posted.
	 */
	public GatewayBindCallback bindCallback;
	/**
	 * Main-looper handler, so callback tasks run on the UI thread whatever thread posts them.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());

	/*
	 * 发送绑定成功回调
	 */
	public static void postBindSuccess(GatewayBinder binder, GatewayScanDevice scanDevice) {
		// Static so tasks that hold a binder can report success on that binder's handler.
		Handler handler = binder.handler;
		if (handler != null && binder.bindCallback != null) {
			handler.post(new BindSuccessTask(binder, scanDevice));
		}
	}

	/*
	 * 回传子设备
	 */
	public void bindSubDevice(GatewayDevice device, GatewayScanDevice subDevice) {
		// A null gateway or sub-device skips the command and reports the default 202 failure, with
		// the sub-device possibly null.
		if(device != null && subDevice != null) {
			try {
				GatewayScanDevice scanDeviceGateway = device.getScanDevice();
				JSONObject deviceObject = new JSONObject();
				// The device section copies the gateway's own scan record field by field, so a
				// gateway without a scan record throws here and the catch reports failure 202.
				deviceObject.put("version", scanDeviceGateway.getVersion());
				deviceObject.put("mac", scanDeviceGateway.getMac());
				deviceObject.put("ip", scanDeviceGateway.getIp());
				deviceObject.put("port", scanDeviceGateway.getPort());
				deviceObject.put("productuuid", scanDeviceGateway.getProductuuid());
				deviceObject.put("lancon", scanDeviceGateway.getLancon());
				deviceObject.put("trantype", scanDeviceGateway.getTrantype());
				deviceObject.put("feedid", scanDeviceGateway.getFeedid());
				deviceObject.put("devkey", scanDeviceGateway.getDevkey());
				deviceObject.put("dbg", new JSONObject());
				deviceObject.put("opt", new JSONObject());
				deviceObject.put("devtype", scanDeviceGateway.getDevtype());
				deviceObject.put("protocol", scanDeviceGateway.getProtocol());
				deviceObject.put("parentmac", scanDeviceGateway.getParentmac());
				deviceObject.put("state", scanDeviceGateway.getState());

				JSONObject dataObject = new JSONObject();
				dataObject.put("mac",subDevice.getMac());
				// The protocol comes from the gateway's sub-device setting: ScanManager.startBind
				// sets 1 and BindManager.applyBindInfo sets 3 before calling.
				dataObject.put("protocol",device.getSubDevice().getProtocol());
				dataObject.put("productuuid",subDevice.getProductuuid());

				JSONObject object = new JSONObject();
				object.put("cmd", 6);
				// localkey is derived from the gateway's feed id by getLocalKey, which returns an
				// empty string if its lookup fails.
				object.put("localkey",getLocalKey(device.getFeed_id()));
				object.put("device",deviceObject);
				object.put("data",dataObject);

				DeviceBindTask task = new DeviceBindTask(this,subDevice,device);
				// Android's org.json writes / as \/ in toString; the regex turns each such pair
				// back into a plain slash before the command string goes to DeviceBindTask.
				task.execute(new String[]{object.toString().replaceAll("\\\\/", "/")});
			} catch (Exception e) {
				e.printStackTrace();
				postBindFailure(subDevice,errorFromCode(""));
			}
		}
		else {
			postBindFailure(subDevice,errorFromCode(""));
		}
	}

	/*
	 * 主设备添加子设备
	 */
	public final void reportSubDevices(GatewayDevice device,
			GatewayScanDevice subDevice,
			List<ActiveSucceed> list) {
		// With any input null, no request is sent and requestCallback is never invoked.
		PostCallback requestCallback = new PostCallback(this,subDevice);
		if (device != null && subDevice != null && list != null) {
			try {
				JSONObject mainDevice = new JSONObject();
				mainDevice.put("feed_id", device.getFeed_id());
				mainDevice.put("device_id", device.getDevice_id());
				mainDevice.put("device_name", device.getDevice_name());
				mainDevice.put("product_uuid", device.getProduct_uuid());

				JSONArray jsonArray = new JSONArray();
				// One entry per activation result: each takes its own feed_id but the same
				// sub-device MAC and product, so two results give two entries sharing one
				// device_id.
				for(ActiveSucceed activeSucceed : list) {
					JSONObject linkedSubDevice = new JSONObject();
					linkedSubDevice.put("feed_id", activeSucceed.getFeed_id());
					linkedSubDevice.put("device_id", subDevice.getMac());
					linkedSubDevice.put("device_name", "");
					linkedSubDevice.put("product_uuid", subDevice.getProductuuid());

					jsonArray.put(linkedSubDevice);
				}

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("main_device", mainDevice);
				map.put("sub_devices", jsonArray);

				NetManager.post(ApiPaths.ADD_SUB_DEVICES, map, requestCallback);
			}
			catch (JSONException e) {
				// A JSON error is only printed; no failure callback is posted.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 上报设备信息
	 */
	public void postDeviceList(GatewayDevice device, List<GatewayScanDevice> scanDevices,ResponseCallback responseCallback) {
		// A null or empty list sends nothing and never invokes responseCallback.
		if (device != null && scanDevices != null && !scanDevices.isEmpty()) {
			try{
				JSONObject mainDeviceObject = new JSONObject();
				mainDeviceObject.put("product_uuid",device.getProduct_uuid());
				mainDeviceObject.put("feed_id",device.getFeed_id());
				// d_idt, which the scan tasks stamp with the scan's app random value, is sent only
				// when the gateway's scan record has one.
				if(device.getScanDevice().getD_idt() != null) {
					mainDeviceObject.put("d_idt", device.getScanDevice().getD_idt().toJSONObject());
				}

				JSONArray scanDeviceArray = new JSONArray();
				for (GatewayScanDevice scanDevice : scanDevices) {
					JSONObject subDeviceObject = new JSONObject();
					subDeviceObject.put("product_uuid",scanDevice.getProductuuid());
					String deviceId = scanDevice.getMac();
					// Strips every character in this class, ASCII and full-width punctuation
					// alike, then trims; for example "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
					String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(deviceId);
					deviceId = m.replaceAll("").trim();
					subDeviceObject.put("device_id",deviceId);
					subDeviceObject.put("feed_id",0);
					subDeviceObject.put("device_add_info","");
					// dev_auth_value is included only when the scan supplied a non-empty one.
					if(!TextUtils.isEmpty(scanDevice.getDevAuthValue())) {
						subDeviceObject.put("dev_auth_value",scanDevice.getDevAuthValue());
					}
					scanDeviceArray.put(subDeviceObject);
				}
				Map<String, Object> map = new HashMap<String,Object>();
				map.put("main_device",mainDeviceObject);
				map.put("devices",scanDeviceArray);

				NetManager.post(ApiPaths.REGISTER_DEVICES,map, responseCallback);
			}
			catch (Exception ex){
				// Errors here are only printed, so responseCallback is not called.
				ex.printStackTrace();
			}
		}
	}

	public final GatewayBindError toBindError(ActiveFailed activeFailed) {
		GatewayBindError error;
		// A missing failure record maps to the generic 202 error; otherwise the server's code,
		// message, feed id and product name are copied over.
		if(activeFailed == null) {
			error = new GatewayBindError("202","添加失败");
		}
		else {
			error = new GatewayBindError();
			error.setError_code(activeFailed.getError_code());
			error.setError_info(activeFailed.getError_msg());
			error.setFeed_id(activeFailed.getFeed_id());
			error.setProduct_name(activeFailed.getProduct_name());
		}
		return error;
	}

	public final GatewayBindError errorFromCode(String code) {
		GatewayBindError error;
		// A null or empty code gives 202; otherwise the code is parsed as an int, so "3" becomes
		// error 103 and any number outside 1 to 4 becomes 202.
		if(TextUtils.isEmpty(code)){
			error = new GatewayBindError("202","添加失败");
		}
		else {
			error = new GatewayBindError();
			switch (Integer.parseInt(code)) {
				case 1:
					error.setError_code("101");
					error.setError_info("此设备已添加");
					break;
				case 2:
					error.setError_code("102");
					error.setError_info("网络异常，请稍后重试");
					break;
				case 3:
					error.setError_code("103");
					error.setError_info("您的报警盒子已达到最大添加数，不能再添加新设备");
					break;
				case 4:
					error.setError_code("104");
					error.setError_info("设备无响应，请重试");
					break;
				default:
					error.setError_code("202");
					error.setError_info("添加失败");
					break;
			}
		}
		return error;
	}

	public final GatewayBindError newBindError(String code, String error_info) {
		return new GatewayBindError(code,error_info);
	}

	public final void postBindFailure(GatewayScanDevice scanDevice,
			GatewayBindError bindError) {
		// Failures are dropped silently when no callback was set.
		if (handler != null && bindCallback != null) {
			handler.post(new BindFailTask(this,scanDevice, bindError));
		}
	}

	public final String getLocalKey(String feedId) {
		String localKey = "";
		try{
			// The stored access key is looked up under a name derived from the feed id,
			// Base64-decoded, and its text hashed to form the local key.
			String encryptKey = HashUtil.hash("access_key");
			String keyString = HashUtil.hash(feedId + "access_key");
			String keyaes = WifiPacketHelper.getPreference(JDSmartSDK.getInstance().getContext(),keyString,encryptKey, "");
			byte[] keyaesbyte = Base64Utils.decode(keyaes);
			keyaes = new String(keyaesbyte);
			localKey = HashUtil.hash(keyaes);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return localKey;
	}

	/*
	 * 添加单个设备
	 */
	public final void bindSingleDevice(GatewayDevice gatewayDevice,GatewayScanDevice scanDevice) {
		if(gatewayDevice != null && scanDevice != null) {
			// A one-element list reuses the batch registration request; BatchCallback receives the
			// server reply for this scanDevice and gateway.
			List<GatewayScanDevice> scanDevices = new ArrayList<>();
			scanDevices.add(scanDevice);
			BatchCallback callback = new BatchCallback(this,scanDevice,gatewayDevice);
			postDeviceList(gatewayDevice,scanDevices,callback);
		}
	}

	/*
	 * 激活子设备
	 */
	public final void activateSubDevice(GatewayDevice device, GatewayScanDevice scanDevice,
			List<ActiveSucceed> activeSucceeds) {
		// A null argument or an empty activation list returns without any callback.
		if(device != null && scanDevice != null && activeSucceeds != null && !activeSucceeds.isEmpty()) {
			try {
				JSONObject deviceObject = new JSONObject();
				deviceObject.put("version",scanDevice.getVersion());
				deviceObject.put("mac",scanDevice.getMac());
				deviceObject.put("ip",scanDevice.getIp());
				deviceObject.put("port",scanDevice.getPort());
				deviceObject.put("productuuid", scanDevice.getProductuuid());
				deviceObject.put("lancon",scanDevice.getLancon());
				deviceObject.put("trantype",scanDevice.getTrantype());
				// Only the first activation result supplies the feed id, keys, server addresses
				// and c_idt; the full list still goes to SubDeviceActiveTask.
				deviceObject.put("feedid", activeSucceeds.get(0).getFeed_id());
				deviceObject.put("devkey", scanDevice.getDevkey());
				deviceObject.put("dbg", new JSONObject());
				deviceObject.put("opt", new JSONObject());
				// Type 2 and state 1 are fixed here instead of being copied from the scan record
				// as bindSubDevice does.
				deviceObject.put("devtype",2);
				deviceObject.put("protocol",device.getSubDevice().getProtocol());
				deviceObject.put("parentmac",scanDevice.getParentmac());
				deviceObject.put("state",1);
				deviceObject.put("psk","");
				deviceObject.put("devcategory",0);

				JSONObject dataObject = new JSONObject();
				dataObject.put("feedid", activeSucceeds.get(0).getFeed_id());
				dataObject.put("accesskey", activeSucceeds.get(0).getAccess_key());
				// localkey is the hash of the new access key, the same hashing that getLocalKey
				// applies to its stored key.
				dataObject.put("localkey", HashUtil.hash(activeSucceeds.get(0).getAccess_key()));
				dataObject.put("server", activeSucceeds.get(0).getServer_ip());
				dataObject.put("joylink_server", activeSucceeds.get(0).getJoylink_server());
				dataObject.put("tcpaes", activeSucceeds.get(0).getAes_server_ip());
				dataObject.put("lancon", scanDevice.getLancon());
				dataObject.put("trantype", scanDevice.getTrantype());
				dataObject.put("mac", scanDevice.getMac());
				dataObject.put("productuuid", scanDevice.getProductuuid());
				dataObject.put("opt", new JSONObject());
				dataObject.put("cloudAuthValue", activeSucceeds.get(0).getCloud_auth_value());

				JSONObject object = new JSONObject();
				// Command 3 activates, whereas bindSubDevice sends 6; the same slash unescaping is
				// applied before execution.
				object.put("cmd", 3);
				object.put("device",deviceObject);
				object.put("data",dataObject);
				object.put("c_idt", activeSucceeds.get(0).getC_idt());

				SubDeviceActiveTask task = new SubDeviceActiveTask(this,scanDevice,device,activeSucceeds);
				task.execute(new String[]{object.toString().replaceAll("\\\\/", "/")});
			} catch (JSONException e) {
				e.printStackTrace();
				postBindFailure(scanDevice,errorFromCode(""));
			}
		}
	}
}
