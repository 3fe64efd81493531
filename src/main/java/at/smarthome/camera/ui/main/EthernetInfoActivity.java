/*
 * Shows a camera's wired network settings (DHCP switch, IP, netmask, gateway, DNS) and sends
 * edited values to the camera. The settings arrive as the "network" parcelable extra, and initData
 * copies them into the views. The title bar's right button validates the fields and sends them
 * through the shared IPCameraManager instance. The camera's reply reaches onDataCallback, which on
 * success writes the confirmed values back into the same bean, redraws the fields and opens
 * CameraMainActivity with the new IP.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.CompoundButton;
import android.widget.EditText;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.RegularUtil;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.CamSettingsItem;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamEthernetBean;
import at.smarthome.camera.bean.CamNetInfoBean;
import at.smarthome.camera.utils.manager.IPCameraManager;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class EthernetInfoActivity extends ATActivityBase {
	
	private MyTitleBar titleBar;
	private EditText etIp;
	private EditText etMask;
	private EditText etGateway;
	private EditText etDns;
	private CamSettingsItem dhcpSettingsItem;
	/**
	 * Stays null when the extra is missing, in which case initData leaves the fields empty;
	 * onDataCallback writes into this same object.
	 */
	private CamNetInfoBean camNetInfoBean;//Configuration information
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ethernet_info);
		findView();
		// Read after findView so that initData has views to fill.
		camNetInfoBean = (CamNetInfoBean) getIntent().getParcelableExtra("network");
		initData();
		
	}

	private void findView() {
		titleBar = (MyTitleBar) findViewById(R.id.titlebar);
		dhcpSettingsItem = (CamSettingsItem) findViewById(R.id.cam_setting_dhcp_switch);
		etIp = (EditText) findViewById(R.id.et_ip);
		etMask = (EditText) findViewById(R.id.et_mask);
		etGateway = (EditText) findViewById(R.id.et_gateway);
		etDns = (EditText) findViewById(R.id.et_dns);
		titleBar.setClickListener(new TitleClickInter() {
			@Override
			public void rightClick() {
				String dhcp;
				// DHCP travels as the string "on" or "off", the same form initData compares
				// against.
				if (dhcpSettingsItem.getSwitchChecked()) {
					dhcp = "on";
				}else{
					dhcp = "off";
				}
				String ip = etIp.getText().toString().trim();
				String netmask = etMask.getText().toString().trim();
				String gateway = etGateway.getText().toString().trim();
				String dns = etDns.getText().toString().trim();
				
				// Checks run in order and stop at the first failure, so only one toast shows. All
				// four fields are checked even when DHCP is on, so the disabled fields must still
				// hold valid addresses.
				if (!RegularUtil.validateIpAddress(ip)) {
					showToast(getString(R.string.invalid_ip));
				}else if (!RegularUtil.validateIpAddress(netmask)) {
					showToast(getString(R.string.invalid_net_mask));
				}else if (!RegularUtil.validateIpAddress(gateway)) {
					showToast(getString(R.string.invalid_gateway));
				}else if (!RegularUtil.validateIpAddress(dns)) {
					showToast(getString(R.string.invalid_dns));
				}else{
					// The dialog stays up until onDataCallback dismisses it with success or
					// failure.
					showLoadingDialog(R.string.please_wait);
					// Note the argument order: dns comes before gateway.
					IPCameraManager.getInstance().configureEthernet(dhcp, ip, netmask, dns, gateway);
				}
			}
		});
		dhcpSettingsItem.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					etIp.setEnabled(false);
					etMask.setEnabled(false);
					etGateway.setEnabled(false);
					etDns.setEnabled(false);
				}else{
					etIp.setEnabled(true);
					etMask.setEnabled(true);
					etGateway.setEnabled(true);
					etDns.setEnabled(true);
				}
			}
		});
	}
	
	private void initData() {
		if (camNetInfoBean != null) {
			// Any value other than "on", null included, is shown as a static configuration with
			// editable fields.
			if ("on".equals(camNetInfoBean.getEth0_dhcp())) {
				dhcpSettingsItem.setSwitchEnable(true);
				etIp.setEnabled(false);
				etMask.setEnabled(false);
				etGateway.setEnabled(false);
				etDns.setEnabled(false);
			}else{
				etIp.setEnabled(true);
				etMask.setEnabled(true);
				etGateway.setEnabled(true);
				etDns.setEnabled(true);
				dhcpSettingsItem.setSwitchEnable(false);
			}
			etIp.setText(camNetInfoBean.getEth0_ip());
			etMask.setText(camNetInfoBean.getEth0_netmask());
			etGateway.setText(camNetInfoBean.getEth0_gateway());
			etDns.setText(camNetInfoBean.getDns());
		}
	}
	
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		String msg_type,result,monitor;
		try {
			if (jsonObject.has("msg_type")) {
				msg_type = jsonObject.getString("msg_type");
			}
			if (jsonObject.has("result")) {
				result = jsonObject.getString("result");
			} else {
				result = "";
			}
			if (jsonObject.has("monitor")) {
				monitor = jsonObject.getString("monitor");
			} else {
				monitor = "";
			}
			// Only replies whose monitor is "eth0_config" are handled, and a missing result counts
			// as failure.
			if ("eth0_config".equals(monitor)) {
				if ("success".equals(result)) {
					// The whole reply is parsed, so the values the camera reports replace those
					// held in camNetInfoBean.
					CamEthernetBean camEthernetBean = gson.fromJson(jsonObject.toString(), CamEthernetBean.class);
					camNetInfoBean.setEth0_dhcp(camEthernetBean.getDhcp());
					camNetInfoBean.setEth0_gateway(camEthernetBean.getGateway());
					camNetInfoBean.setEth0_ip(camEthernetBean.getIp());
					camNetInfoBean.setEth0_netmask(camEthernetBean.getNetmask());
					camNetInfoBean.setDns(camEthernetBean.getDns());
					// Points the manager's socket at the new address.
					if (IPCameraManager.getInstance().getCamConfig() != null) {
						IPCameraManager.getInstance().getCamConfig().setSocketIp(camEthernetBean.getIp());
					}
					
					// Redraws the fields and the switch from the updated bean.
					initData();
					dismissDialogId(R.string.success);
					Logger.e("success set Etho");
					Intent intent = new Intent(EthernetInfoActivity.this, CameraMainActivity.class);
					// The new IP is handed on under the extra key "type".
					intent.putExtra("type", camEthernetBean.getIp());
					startActivity(intent);
					Message message = Message.obtain();
					message.what = 1003;
					BaseApplication.chanageMessage(message);
					showToast(R.string.modifysuccess);
				}else {
					dismissDialogId(R.string.faild);
					showToast(R.string.modifyfaild);
				}
			}
		} catch (Exception e) {
			// Parse errors are printed and otherwise ignored.
			e.printStackTrace();
		}
	}
}
