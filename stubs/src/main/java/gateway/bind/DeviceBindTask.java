// Stand-in for the JD smart cloud SDK's DeviceBindTask (vendor SDK, not served): hands a sub-device to
// its gateway through the joylink native library (command 6), then registers it with the JD cloud.
// Without the library the device layer answers nothing, and the bind fails.
package gateway.bind;

import android.os.AsyncTask;

import com.jd.smartcloudmobilesdk.adapter.JDSmartConfig;
import com.jd.smartcloudmobilesdk.gateway.GatewayDevice;
import com.jd.smartcloudmobilesdk.gateway.GatewayScanDevice;

import org.json.JSONObject;

public class DeviceBindTask extends AsyncTask<String, Void, String> {
    final GatewayBinder binder;
    final GatewayScanDevice device;
    final GatewayDevice gateway;

    public DeviceBindTask(GatewayBinder binder, GatewayScanDevice device, GatewayDevice gateway) {
        this.binder = binder;
        this.device = device;
        this.gateway = gateway;
    }

    @Override
    protected String doInBackground(String... commands) {
        return JDSmartConfig.getInstance().CmdExec(commands[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        String code;
        try {
            code = new JSONObject(result).optString("code");
        } catch (Exception e) {
            code = "";
        }
        if ("0".equals(code)) {
            onDone();
        } else {
            binder.postBindFailure(device, binder.errorFromCode(code));
        }
    }

    void onDone() {
        binder.bindSingleDevice(gateway, device);
    }
}
