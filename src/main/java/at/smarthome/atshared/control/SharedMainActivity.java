/*
 * Activity that turns on logging under the atshared tag, registers a data callback with
 * ATSmarthome and then initialises it with an app key and id, asking for the current device MAC
 * only when initialisation returns true. The callback leaves scene, device and state updates empty
 * and logs connection changes and control results.
 */
package at.smarthome.atshared.control;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONObject;

public class SharedMainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		LogUitl.setShowLogcat("atshared", true);//设置是否打印,发布时设为false
		//初始化回调接口
		
		ATSmarthome.setATDataUpCallBack(mAtDataUpCallBack);

		// The callback registered above is already in place when initialisation runs.
		boolean result=ATSmarthome.initAtSmarthome(this, "appKey", "appId");//初始化;
		if(result){//初始化成功
			LogUitl.d("init success");
			ATSmarthome.getCurrDeviceMac();
		}else{
			LogUitl.d("没有设置数据");
		}

	}
	
	private void openSettingActivity() {//打开Activity
		// Names an activity in another package by explicit component; startActivity throws
		// ActivityNotFoundException if no such activity is installed.
		ComponentName componetName = new ComponentName(
				"com.aite.sipclient",
				"com.aite.sipclient.MirrorSettingActivity");
		Intent intent =new Intent();
		intent.setComponent(componetName);
		startActivity(intent);
	}
	
	ATDataUpCallBack mAtDataUpCallBack=new ATDataUpCallBack(){

		@Override
		public void  dataCallBackByScenes(JSONObject actions) {//回调数据
			
		}

		@Override
		public void dataCallBackByDevices(JSONObject devices){//回调设备变更信息
			
		}

		@Override
		public void dataCallBackByState(JSONObject child) {//回调设备状态变更信息
			
		}

		@Override
		public void upConnectState(String deviceType, String mac,
				boolean isConnect, JSONObject deviceJsonObject) {
			LogUitl.d(deviceType+" upConnectState=="+isConnect);
		}

		

		@Override
		public void changeDesHostSmart() {
			
		}

		@Override
		public void dataCallBackByOther(JSONObject info) {//如果搜索到网关
			// getString throws on a missing key, and the empty catch ignores it.
			try {
				if(info.getString("msg_type").equals("search")){
					info.getString("device_type").equals("coordin_zigbee");
				}
			} catch (Exception e) {
			}
		}

		@Override
		public void resultCallBackByDevicectrl(JSONObject results) {//设备控制结果是否成功
			LogUitl.d("resultCallBackByDevicectrl=="+results.toString());
		}

		@Override
		public void resultCallBackByScenes(JSONObject results) {
			LogUitl.d("resultCallBackByScenes=="+results.toString());			
		}

	};
}
