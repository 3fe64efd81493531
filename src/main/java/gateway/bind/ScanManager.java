/*
 * Drives gateway scanning and single sub-device binding. startScan stops any previous scan, arms a
 * 20-second timeout timer, opens a new ScanSession and schedules a ScanPollTask that repeats one
 * scan command every 3 seconds, reporting through a ScanListener. stopScan ends polling and, when
 * asked, the timeout. startBind hands a sub-device to the shared GatewayBinder.
 */
package gateway.bind;

import android.os.CountDownTimer;

import com.jd.smartcloudmobilesdk.gateway.GatewayBindCallback;
import com.jd.smartcloudmobilesdk.gateway.GatewayDevice;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanCallback;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import app.wifi.HashUtil;

/**
 * 设备 主控制类
 * 
 */
public class ScanManager extends BaseGatewayManager {
	public CountDownTimer timeoutTimer;
	public ScanSession scanSession;

	public GatewayScanCallback scanCallback;

	public ScanManager() {
		super();
	}

	/**
	 * 设置子设备配置
	 */
	public void startBind(GatewayDevice mainDevice, GatewayScanDevice scanDevice, GatewayBindCallback callback) {
		if(mainDevice != null){
			// Protocol 1 is the value bindSubDevice will put in the command's data section for
			// this path.
			mainDevice.getSubDevice().setProtocol(1);
		}
		bindManager.bindCallback = callback;
		bindManager.bindSubDevice(mainDevice,scanDevice);
	}

	public void startScan(GatewayDevice device, GatewayScanCallback callback) {

		if(device != null){
			// Passing true also cancels the old timeout timer, so only the new one below can fire.
			stopScan(true);
			long timeout = 20 * 1000;
			timeoutTimer = new ScanTimeoutTimer(this,timeout,1000L,timeout);
			timeoutTimer.start();

			scanCallback = callback;
			// Each call replaces the session; the earlier session's timer was stopped above.
			scanSession = new ScanSession(device.getProduct_uuid(),1);
			ScanSession session = scanSession;
			ScanListener listener = new ScanListener(this,device);
			if (session.timer == null) {
				session.timer = new Timer();
			}
			session.stopped = false;
			String time = "" + System.currentTimeMillis();
			String random = new BigInteger(128, new SecureRandom()).toString(16);
			// A fresh per-scan nonce: current millis plus up to 32 hex digits of a 128-bit random
			// number, hashed, keeping the first 32 characters; poll tasks stamp it onto each
			// result's d_idt.
			String appRand = HashUtil.hash(time + random).substring(0, 32);
			int status = session.status;
			String productUuid = session.productUuid;
			JSONObject idtObject = new JSONObject();
			try {
				idtObject.put("app_rand", appRand);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, Object> map = new HashMap<>();
			map.put("cmd", 2);
			map.put("status", status);
			map.put("productuuid", productUuid);
			map.put("idt", idtObject);
			String command = new JSONObject(map).toString();
			// 每3秒轮询一次扫描结果
			session.timer.schedule(new ScanPollTask(session, command, appRand, listener), 0L, 3000L);
		}
	}

	public final void stopScan(final boolean finish) {
		// With finish false, polling stops but the timeout keeps running; the stopped flag also
		// makes an in-flight poll discard its result.
		if(finish && timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		if(scanSession != null) {
			scanSession.stopped = true;
			if (scanSession.timer != null) {
				scanSession.timer.cancel();
				scanSession.timer = null;
			}
		}
	}
}
