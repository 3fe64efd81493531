package gateway.bind;

import com.jd.smartcloudmobilesdk.gateway.GatewayBindCallback;
import com.jd.smartcloudmobilesdk.gateway.GatewayBindError;
import com.jd.smartcloudmobilesdk.gateway.GatewayDevice;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;

import java.util.Map;

/**
 * 设备 主控制类
 *
 */
public class BindManager extends BaseGatewayManager {

	public GatewayBindCallback bindCallback;

	public BindManager() {
		super();
	}

	/*
	 * 发送错误回调
	 */
	public static void postError(BindManager manager, GatewayScanDevice scanDeviceGateway,
			GatewayBindError bindError) {
		// Posted on the main looper; dropped when no callback is set.
		if (manager.handler != null && manager.bindCallback != null) {
			manager.handler.post(new BindErrorTask(manager,scanDeviceGateway,bindError));
		}
	}

	/*
	 * 绑定设备信息
	 */
	public final void applyBindInfo(GatewayDevice device, Map<String, String> scanParams) {
		GatewayScanDevice scanDeviceGateway = device.getScanDevice();
		if(scanDeviceGateway == null || (scanParams != null && !scanParams.isEmpty())) {
			// A fresh object carries the sub-device's MAC and product from scanParams, so the
			// gateway's own scan record keeps its identity for the bind command.
			scanDeviceGateway = new GatewayScanDevice();
		}
		if(scanParams != null && !scanParams.isEmpty()){
			scanDeviceGateway.setMac(scanParams.get("device_mac"));
			scanDeviceGateway.setProductuuid(scanParams.get("product_uuid"));
		}
		// Protocol 3 must be set before bindSubDevice reads it.
		device.getSubDevice().setProtocol(3);
		// Passes the callback on so the binder's results reach this manager's caller.
		bindManager.bindCallback = bindCallback;
		bindManager.bindSubDevice(device,scanDeviceGateway);
	}
}
