/*
 * Timer task that sends one scan command to the gateway on each run and forwards any devices found
 * to the main thread. The session it shares with ScanManager decides whether a run still counts:
 * once stopped is set or its timer cleared, results are discarded. Found devices get their raw
 * JSON and the scan's app random value attached, are narrowed to the session's product uuid when
 * filtering is on, and are posted as a ScanResultTask.
 */
package gateway.bind;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jd.smartcloudmobilesdk.adapter.JDSmartConfig;
import com.jd.smartcloudmobilesdk.gateway.GatewayDeviceIdt;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanCallback;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanPollTask extends TimerTask {
	public final ScanSession scanSession;
	public final String command;
	public final String appRand;
	public final GatewayScanCallback scanCallback;

	@Override
	public void run() {
		try {
			String executeString = command;
			new StringBuilder().append("startScan executeString = ").append(executeString).toString();
			String result = JDSmartConfig.getInstance().CmdExec(executeString);
			// Checked after CmdExec returns, so a stopScan issued during the call still suppresses
			// delivery.
			if (scanSession.stopped || scanSession.timer == null) {
				return;
			}
			new StringBuilder().append("startScan result = ").append(result).toString();
			JSONObject jsonObject = new JSONObject(result);
			if ("0".equals(jsonObject.optString("code"))) {
				String device = jsonObject.getString("device");
				Gson gson = new Gson();
				Type type = new com.google.gson.reflect.TypeToken<List<GatewayScanDevice>>() {}.getType();
				List<GatewayScanDevice> list = gson.fromJson(device, type);

				if (list != null && list.size() > 0) {
					JSONArray jsonArray= new JSONArray(device);
					for(int i=0;i<list.size();i++) {
						list.get(i).setOriginal(jsonArray.optString(i));
						GatewayDeviceIdt idt = list.get(i).getD_idt();
						if(idt != null) {
							idt.setApp_rand(appRand);
						}
					}

					// Example: with productUuid "A" and results of products A, B, A, only the two
					// A devices are posted; an empty filtered list posts nothing.
					if (scanSession.filterByProduct && !TextUtils.isEmpty(scanSession.productUuid)) {
						List<GatewayScanDevice> filterList = new ArrayList<>();
						for (GatewayScanDevice gatewayDevice : list) {
							if (scanSession.productUuid.equals(gatewayDevice.getProductuuid())) {
								filterList.add(gatewayDevice);
							}
						}
						list = filterList;
					}
					if (list.size() > 0) {
						scanSession.handler.post(new ScanResultTask(this,list));
					}
				}
			}
		} catch (Exception e) {
			// Any parse error, including a null result or a missing device key, is only printed,
			// and the timer keeps polling.
			e.printStackTrace();
		}
	}

	public ScanPollTask(ScanSession scanSession, String command, String appRand,
			GatewayScanCallback scanCallback) {
		this.scanSession = scanSession;
		this.command = command;
		this.appRand = appRand;
		this.scanCallback = scanCallback;
	}
}
