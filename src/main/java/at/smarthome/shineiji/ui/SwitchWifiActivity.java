/*
 * Sets up the voice gateway's Wi-Fi link by sending wifi_manager messages to the coordinator and
 * handling the replies in onDataCallback. On creation it sends a query, and the reply fills the
 * network list. Tapping the Wi-Fi row opens a dialog of those networks, and picking one sets ssid
 * and the label. Next sends a connect command with the chosen ssid and the typed password. The
 * connect reply closes the waiting dialog and shows a success or failure toast.
 */
package at.smarthome.shineiji.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.VoiceGatewayWifiAdpter;
import at.smarthome.shineiji.bean.VoiceGatewayWifiBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音网关wifi配置
 *
 */

public class SwitchWifiActivity extends ATActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Button bt_next;
	/**
	 * Set only by onItemClick; while it is empty, startConfig shows a toast instead of connecting.
	 */
	private String ssid;
	private String password;
	private EditText etPassword;
	private Dialog choiseWifiDialog;
	/**
	 * Replaced by each successful query reply and by each dialog build; onItemClick reads its
	 * positions from it.
	 */
	private List<VoiceGatewayWifiBean> list;
	private VoiceGatewayWifiAdpter adapter;
	private ListView listView;
	private TextView tvWifiName;
	private View relaWifi,ivLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_wifi);

		initView();
		getWifiList();
	}

	private void initView(){
		bt_next = (Button) findViewById(R.id.wificonfig_btn_next);
		bt_next.setOnClickListener(this);
		relaWifi = findViewById(R.id.rl_wifi);
		tvWifiName = (TextView) findViewById(R.id.tv_wifi);
		relaWifi.setOnClickListener(this);
		etPassword = (EditText) findViewById(R.id.tv_password);
		ivLock = findViewById(R.id.iv_lock);
		// Holding the lock icon shows the password in plain text, and letting go masks it again;
		// returning true on ACTION_DOWN is what keeps the ACTION_UP event coming here.
		ivLock.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						return true;
					case MotionEvent.ACTION_UP:
						etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
						return true;
				}
				return false;
			}
		});
	}

	/**
	 * If building or showing the dialog throws, the stack trace is printed and no dialog appears.
	 */
	private void showChoiseWifiDialog(List<VoiceGatewayWifiBean> listResult){
		try {
			initChoiseWifiDialog(listResult);
			choiseWifiDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initChoiseWifiDialog(List<VoiceGatewayWifiBean> listResult){
		list = listResult;
		// A new Dialog and view are built on each open, but the adapter is created once and later
		// only given the new list.
		choiseWifiDialog = new Dialog(this,R.style.wifiDialog);
		View view = View.inflate(this, R.layout.choise_hongwai_devices_dialog_layout, null);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
		if (adapter==null){
			adapter = new VoiceGatewayWifiAdpter(listResult,this);
		}else {
			adapter.setList(listResult);
		}
		listView.setAdapter(adapter);
		choiseWifiDialog.setContentView(view);

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.rl_wifi){
			showChoiseWifiDialog(list);
		} else if (i == R.id.wificonfig_btn_next){
			startConfig();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes list, the same list last handed to the adapter.
		ssid = list.get(position).getSSID();
		tvWifiName.setText(ssid);
		choiseWifiDialog.dismiss();
	}

	private void startConfig(){
		password = etPassword .getText().toString();
		if (TextUtils.isEmpty(password)){
			password = "";
		}
		if (TextUtils.isEmpty(ssid)){
			showToast(getString(R.string.should_choise_wifi));
		}else {
			// This dialog does not close on its own; onDataCallback closes it when the connect
			// reply arrives.
			showLoadingDialogNotDismiss(getString(R.string.please_wait));
			configureWifi(ssid,password);
		}
	}

	private void configureWifi(String wifi_ssid,String wifi_password){
		JSONObject json = new JSONObject();
		try {
			json.put("msg_type","wifi_manager");
			json.put("command", "connect");
			json.put("wifi_ssid",wifi_ssid);
			json.put("wifi_passwork", wifi_password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put throws, the trace is printed and the partly filled object is still sent.
		DataSendToServer.sendToZigbeeCoordin(json);
	}

	private void getWifiList(){
		JSONObject json = new JSONObject();
		try {
			json.put("msg_type","wifi_manager");
			json.put("command", "query");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataSendToServer.sendToZigbeeCoordin(json);
	}

	@Override
	public void onDataCallback(JSONObject msgObj) {
		super.onDataCallback(msgObj);
		try {
			// A missing key leaves an empty string, so the equals checks below simply fail instead
			// of throwing.
			String msg_type =  "";
			if (msgObj.has("msg_type")){
				 msg_type = msgObj.getString("msg_type");
			}
			String command =  "";
			if (msgObj.has("command")){
				command = msgObj.getString("command");
			}
			String result = "";
			if (msgObj.has("result")){
				result = msgObj.getString("result");
			}
			if ("wifi_manager".equals(msg_type)&&"query".equals(command)){
				if ("success".equals(result)){
					JSONArray array = msgObj.getJSONArray("data");
					// The adapter exists only after the dialog has been opened once; until then
					// the new list is picked up when the dialog is next built.
					list = gson.fromJson(array.toString(),new TypeToken<List<VoiceGatewayWifiBean>>(){}.getType());
					if (adapter!=null){
						adapter.setList(list);
					}
				}else if ("wifi_state_disabled".equals(result)){
					showToast(R.string.please_open_wifi);
				}
			}else if ("wifi_manager".equals(msg_type)&&"connect".equals(command)){
				// The waiting dialog from startConfig is closed whatever the connect result.
				dismissDialog("");
				if ("success".equals(result)){
					showToast(R.string.success);
				}else {
					showToast(R.string.faild);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
