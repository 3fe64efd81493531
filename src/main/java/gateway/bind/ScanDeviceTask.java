/*
 * Runs one gateway command off the main thread through JDSmartConfig and then, on the main thread,
 * looks for the scanned device whose feed id matches the target GatewayDevice. Each match is
 * tagged with the app random value and its raw JSON, stored as the device's scan record, and
 * handed to BindManager.applyBindInfo with the caller's scan parameters. When no scan record ends
 * up set, error 201 is posted through BindManager.
 */
package gateway.bind;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.adapter.JDSmartConfig;
import com.jd.smartcloudmobilesdk.gateway.GatewayBindError;
import com.jd.smartcloudmobilesdk.gateway.GatewayDevice;
import com.jd.smartcloudmobilesdk.gateway.GatewayDeviceIdt;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.util.log.LogBuilder;

/**
 * 查找设备
 */
@SuppressWarnings("rawtypes")
public class ScanDeviceTask extends AsyncTask {
	public final BindManager owner;
	public final String appRand;
	public final GatewayDevice device;
	public final Map scanParams;

	public ScanDeviceTask(BindManager owner, String appRand,GatewayDevice device,Map scanParams) {
		this.owner = owner;
		this.appRand = appRand;
		this.device = device;
		this.scanParams = scanParams;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public Object doInBackground(Object... args) {
		// execute is called with a String array, which arrives here as the varargs array itself;
		// element 0 is the command.
		String[] list = (String[])args;
		String result = null;
		try {
			String executeString = list[0];
			new StringBuilder().append("startScan executeString = ").append(executeString).toString();
			result = JDSmartConfig.getInstance().CmdExec(executeString);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void onPostExecute(Object o) {
		String result = (String)o;
		LogBuilder.concat("startScan result = " , result);

		try{
			// A null result, from a failed command, becomes an empty string that JSONObject
			// rejects; the catch then lets the finally block report 201.
			JSONObject jsonObject = new JSONObject(result == null ? "" : result);
			if ("0".equals(jsonObject.optString("code"))) {
				String device = jsonObject.optString("device");
				Gson gson = new Gson();
				Type type = new com.google.gson.reflect.TypeToken<List<GatewayScanDevice>>() {}.getType();
				List<GatewayScanDevice> list = gson.fromJson(device, type);
				if (list != null && list.size() > 0) {
					JSONArray jsonArray= new JSONArray(device);
					for(int i=0;i<list.size();i++) {
						// Gson and JSONArray parse the same text, so index i in both refers to the
						// same element.
						list.get(i).setOriginal(jsonArray.optString(i));
						GatewayDeviceIdt idt = list.get(i).getD_idt();
						if(idt != null) {
							idt.setApp_rand(appRand);
						}
						if(this.device.getFeed_id().equals(list.get(i).getFeedid())) {
							this.device.setScanDevice(list.get(i));
							owner.applyBindInfo(this.device,scanParams);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		finally {
			if (this.device.getScanDevice() == null) {
				BindManager.postError(owner, null, new GatewayBindError("201", "未发现设备"));
			}
		}
	}
}
