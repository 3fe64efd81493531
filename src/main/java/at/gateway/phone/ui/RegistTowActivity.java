/*
 * Second step of sign-up and password reset: reads the number, flow type, codetype and caller
 * marker passed by the first step, takes the received code and a new password, and sends either
 * register_from_phone or reset_password. A 60-second countdown on the get-code button starts on
 * entry and again after each successful resend; handlertime messages on the main thread drive it.
 * Replies come back through onDataCallback. A successful registration stores the account and
 * closes the screen, and a successful reset either closes it or logs the user out when the caller
 * was a quit flow. onDestroy drops pending countdown messages.
 */
package at.gateway.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.sip.atsipstack;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.phone.ATApplication;
import at.gateway.phone.utils.Constant;
import at.smarthome.ATHelp;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.services.VoicePlayService;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.utils.ShiNeiJiInterfaceUtils;
import at.smarthome.base.utils.StringUtils;
import at.smarthome.base.views.ClearEditText;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistTowActivity extends ATActivityBase implements
		View.OnClickListener {

	private ImageView codeLineImv;
	private ImageView passwordLinmeImv;
	private ClearEditText codeEdt;
	private ClearEditText passwordEdt;
	private Button getCodeBtn;
	private Button registBtn;
	private CheckBox eyeCb;

	private String numberPhone;
	private String type;
	private String from;

	/**
	 * Holds the codetype chosen by the first step. Only the reset flow sets it, and resends leave
	 * it out when it is empty.
	 */
	private String typecode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_tow);

		findViews();
		setListener();
		// initDate runs after findViews, so the countdown starts before the extras are read; the
		// countdown does not use them.
		initDate();
	}

	private void initDate() {
		numberPhone = getIntent().getStringExtra("numberPhone");
		type = getIntent().getStringExtra("type");
		typecode = getIntent().getStringExtra("typecode");
		if (getIntent().hasExtra("from")) {
			from = getIntent().getStringExtra("from");
		}
	}

	private void findViews() {
		codeLineImv = (ImageView) findViewById(R.id.registtow_imv_line_code);
		passwordLinmeImv = (ImageView) findViewById(R.id.registtow_imv_line_password);
		codeEdt = (ClearEditText) findViewById(R.id.registtow_edt_code);
		passwordEdt = (ClearEditText) findViewById(R.id.registtow_edt_password);
		getCodeBtn = (Button) findViewById(R.id.registtow_btn_getcode);
		registBtn = (Button) findViewById(R.id.registtow_btn_next);
		eyeCb = (CheckBox) findViewById(R.id.registtow_cb_check);

		getCodeBtn.setEnabled(false);
		registBtn.setEnabled(false);

		// Enabling the button right before codeButtonRefresh makes the countdown start at once.
		// The first step opens this screen only after a code request has succeeded.
		getCodeBtn.setEnabled(true);
		codeButtonRefresh();
	}

	private void setListener() {
		getCodeBtn.setOnClickListener(this);
		registBtn.setOnClickListener(this);

		// 验证码监听
		codeEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The register button is enabled only when both fields hold text. Each watcher
				// checks the other field, because either field can be the one that changes last.
				if (s != null && s.length() != 0) {
					if (!TextUtils.isEmpty(passwordEdt.getText().toString())) {
						registBtn.setEnabled(true);
					} else {
						registBtn.setEnabled(false);
					}
					codeLineImv.setBackgroundColor(getResources().getColor(
							at.smarthome.airbox.R.color.theme_color));
					return;
				}
				registBtn.setEnabled(false);
				codeLineImv.setBackgroundColor(getResources().getColor(
						at.smarthome.base.R.color.line_grey));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		// 密码框监听
		passwordEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() != 0) {
					if (!TextUtils.isEmpty(codeEdt.getText().toString())) {
						registBtn.setEnabled(true);
					} else {
						registBtn.setEnabled(false);
					}
					passwordLinmeImv.setBackgroundColor(getResources().getColor(
							at.smarthome.airbox.R.color.theme_color));
					return;
				}
				registBtn.setEnabled(false);
				passwordLinmeImv.setBackgroundColor(getResources().getColor(
						at.smarthome.base.R.color.line_grey));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		eyeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if (isCheck) {
					// The visible-password variation shows the characters; the plain password
					// variation masks them.
					passwordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {
					passwordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		ATHelp.setClickDelay(v, 500);
		switch (v.getId()) {
		case R.id.registtow_btn_getcode:// 点击获取验证码
			if (!NetWorkUtils.isNetworkAvailable(this)) {
				showToast(getString(at.smarthome.base.R.string.net_work_wrong));
				return;
			}
			// Resend follows the same split as the first step: regist asks for a registration
			// code, and anything else asks for a reset code.
			if (type.equals("regist")) {
				requstGetRegistCode(numberPhone);
				return;
			}
			requstGetForgetPasswordCode(numberPhone);
			break;

		case R.id.registtow_btn_next:// 点击注册,发送请求
			if (!NetWorkUtils.isNetworkAvailable(this)) {
				showToast(getString(at.smarthome.base.R.string.net_work_wrong));
				return;
			}
			// getCode is checked first, so an empty code returns silently without the password
			// toasts. A valid password is validated again by the getPassword call in the request
			// below.
			if (getCode().isEmpty() || getPassword().isEmpty()) {
				return;
			}
			if (type.equals("regist")) {
				requstRegist(numberPhone, getCode(), getPassword());
			} else {
				requstResetPassword(numberPhone, getCode(), getPassword());
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			LogUitl.d("register====" + jsonObject.optString("cmd") + " " + jsonObject.optString("result"));

			// This local type holds the reply's cmd and hides the flow-type field inside this
			// method.
			String type = jsonObject.getString("cmd");
			String result = jsonObject.getString("result");

			if (type.equals("get_code_to_register")
					|| type.equals("get_code_to_modify_password")) {
				if (result.equals("success")) {
					// Restarts the countdown after a successful resend; codeButtonRefresh does
					// nothing while a countdown is already running.
					codeButtonRefresh();
				} else if (result.equals("phone_registered")) {
					showToast(getResources()
							.getString(R.string.text_regist_ed));
				} else if (result.equals("phone_not_found")) {
					showToast(getResources().getString(
							R.string.text_hint_phone_not_regist));
				}

			} else if (type.equals("register_from_phone")) {
				if (result.equals("success")) {
					// The account and password stored here come from the reply, not from the input
					// fields.
					ATApplication.setAccount(jsonObject.getString("phone"));
					ATApplication
							.setPassword(jsonObject.getString("password"));
					finish();
				} else if (result.equals("username_registered")) {
					showToast(getResources()
							.getString(R.string.text_regist_ed));
				} else if (result.equals("phonecode_error")) {
					showToast(getResources().getString(
							R.string.text_hint_code_error));
				}
			} else if (type.equals("reset_password")) {
				if (result.equals("success")) {
					showToast(getResources().getString(
							R.string.text_hint_reset_password_success));
					// An empty from just closes the screen and quit logs the user out. Any other
					// from value leaves the screen open after the toast.
					if (TextUtils.isEmpty(from)) {
						finish();
					} else if ("quit".equals(from)) {
						exitLogin();
					}
				} else if (result.equals("phone_not_found")) {
					showToast(getResources().getString(
							R.string.text_hint_phone_not_regist));
				} else if (result.equals("phonecode_error")) {
					showToast(getResources().getString(
							R.string.text_hint_code_error));
				} else {
					showToast(getResources().getString(
							R.string.text_hint_reset_password_fail));
				}
			}
		} catch (JSONException e) {
			LogUitl.d("error===" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Clears the stored session, devices and friends, resets the SIP account and releases the
	 * camera windows. It then stops the voice and socket services before returning to login.
	 */
	private void exitLogin() {
		ATApplication.setNowDevices(null);//退出登录清空记录的设备
		ATApplication.clearFriends();
		ATApplication.setAccount("");
		ATApplication.setPassword("");
		ATApplication.setObject("targetAccount", "");
		atsipstack.ChangeUsername("", "");
		atsipstack.ConnectPublic(0);
		Constant.logingOutFlag = true;
		CameraInterfaceUtils.destoryCameraMonitorWindow(new OutInterfaceBean());// 释放摄像头
		ShiNeiJiInterfaceUtils.destoryShiNeiJiCameraMonitorWindow(new OutInterfaceBean());
		ATApplication.getContext().stopService(
				new Intent(RegistTowActivity.this, VoicePlayService.class));
		ATApplication.getContext().stopService(
				new Intent(ATApplication.getContext(), SocketServer.class));

		Intent loginIntent = new Intent(ATApplication.getContext(),
				LoginActivity.class);
		// NEW_TASK together with CLEAR_TASK starts login in a fresh task and removes every
		// activity below it, so pressing back cannot return into the logged-out session.
		loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ATApplication.getContext().startActivity(loginIntent);
		finish();
	}

	// 请求获取验证码
	private void requstGetRegistCode(String numberPhone) {
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "get_code_to_register");
			json.put("phone", numberPhone);
			// Unlike the first step, the resend sends no areacode. In the register flow typecode
			// is unset, so codetype is left out as well.
			if (!TextUtils.isEmpty(typecode)) {
				json.put("codetype", typecode);
			}
			DataSendToServer.sendToServer(json);
		} catch (Exception e) {
		}
	}

	// 忘记密码
	private void requstGetForgetPasswordCode(String numberPhone) {
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "get_code_to_modify_password");
			json.put("phone", numberPhone);
			if (!TextUtils.isEmpty(typecode)) {
				json.put("codetype", typecode);
			}
			DataSendToServer.sendToServer(json);
		} catch (Exception e) {
		}
	}

	private void requstRegist(String numberPhone, String code, String password) {
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "register_from_phone");
			// The number goes out as both from_username and phone, with type fixed to phone.
			json.put("from_username", numberPhone);
			json.put("phone_code", code);
			json.put("password", password);
			json.put("type", "phone");
			json.put("phone", numberPhone);
			DataSendToServer.sendToServer(json);
		} catch (Exception e) {
		}
	}

	// 重置密码
	private void requstResetPassword(String numberPhone, String code,
			String password) {
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "reset_password");
			json.put("phone", numberPhone);
			json.put("phone_code", code);
			json.put("password", password);
			DataSendToServer.sendToServer(json);
		} catch (Exception e) {
		}
	}

	// 获取注册时输入的密码
	private String getPassword() {
		// The checks run in this order: empty, length outside 6..16, isPassword, then the
		// letter-and-digit mix. Each failure shows a toast and returns an empty string, which
		// onClick treats as invalid. Example: "abc12" fails on length, since it has 5 characters.
		String password = passwordEdt.getText().toString().trim();
		if (password == null || password.length() <= 0) {
			showToast(getResources().getString(
					R.string.text_hint_import_password));
			return "";
		}
		if (password.length() > 16 || password.length() < 6) {
			showToast(getResources().getString(
					R.string.text_hint_import_password));
			return "";
		}
		if (!isPassword(password)) {
			showToast(getResources().getString(
					R.string.text_hint_password_not_china));
			return "";
		}
		// Passwords that do not mix letters and digits, and only those, are refused as too weak.
		if (!StringUtils.isDigitsAndAlphabetOnly(password)) {
			showToast(getResources().getString(
					R.string.password_security_level_low_msg));
			return "";
		}
		return password;
	}

	// 取出验证码
	private String getCode() {
		return codeEdt.getText().toString().trim();
	}

	// 获取验证码
	private int time = 0;
	/**
	 * Each what=1 message is one tick, and time holds the seconds left. A tick lowers time by one;
	 * at 0 it re-enables the button with its get-code label, otherwise it shows the remaining
	 * seconds and queues the next tick one second later. Starting from 60, this gives 60 ticks,
	 * about a minute.
	 */
	private Handler handlertime = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				time--;
				if (time == 0) {
					getCodeBtn.setEnabled(true);
					getCodeBtn.setText(getResources().getString(
							R.string.text_get_code));
				} else {
					getCodeBtn.setText("" + time);
					// Removing any queued tick before posting keeps a single tick chain, so the
					// count never runs faster than once a second.
					if (handlertime.hasMessages(1)) {
						handlertime.removeMessages(1);
					}
					handlertime.sendEmptyMessageDelayed(1, 1000);
				}
				break;
			}
		}
	};

	// 刷新按钮时间
	private void codeButtonRefresh() {
		// Acts only while the button is enabled, that is, when no countdown is running, so
		// repeated success replies do not restart it.
		if (getCodeBtn.isEnabled()) {
			time = 60;// 设置好时间
			getCodeBtn.setEnabled(false);
			getCodeBtn.setText("" + time);

			if (handlertime.hasMessages(1)) {
				handlertime.removeMessages(1);
			}
			handlertime.sendEmptyMessageDelayed(1, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued ticks so the handler no longer touches the views once the activity is gone.
		handlertime.removeCallbacksAndMessages(null);
	}
}
