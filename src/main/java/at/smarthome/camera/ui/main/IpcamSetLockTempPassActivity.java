/*
 * Sets or clears a temporary password on the lock passed in the "devices" extra. On start it
 * queries the lock's current temporary password, and the reply fills in the password, the use
 * count and the validity. Two picker dialogs choose the number of uses (choiseEffectTime) and the
 * validity in minutes (choiseEffectMin), and the save button checks the password and sends both
 * values. Save and reset each show a loading dialog and start a 15-second timer that reports
 * failure. A success reply closes the screen, and onDestroy then cancels that timer.
 */
package at.smarthome.camera.ui.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.PickerView;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.LockStatus;
import at.smarthome.camera.utils.manager.IPCameraManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class IpcamSetLockTempPassActivity extends  ATActivityBase implements View.OnClickListener {

	private TextView tvChoiseFailureTime, tvEffectTime;

	private Dialog dialog, dateDialog;
	private TextView tv10;


	private List<String> listChoise = new ArrayList<String>();
	private List<String> listTimeChoise = new ArrayList<String>();
	// Values sent if the user never opens the pickers: 1 use and 30 minutes.
	private int choiseEffectTime = 1, choiseEffectMin = 30;
	private EditText etTempPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_lock_temp_pass_layout);
		findView();
		init();
	}

	private MyTitleBar titleBar;

	// Builds a new dialog each time it is shown; the use count changes only when the sure button
	// is pressed.
	private void initTimeDialog() {
		dialog = new Dialog(this, R.style.wifiDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dryracks_time_choise_dialog_layout, null, false);
		dialog.setContentView(view);
		TextView tv = (TextView) view.findViewById(R.id.tv_timelabel);
		tv.setText(R.string.effect_time);
		View tv_unit = view.findViewById(R.id.tv_unit);
		tv_unit.setVisibility(View.VISIBLE);
		PickerView pic = (PickerView) view.findViewById(R.id.num_pic);
		pic.setItems(listChoise);
		pic.setSelected(0);
		view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every entry in listChoise is a whole number, so parseInt succeeds.
				choiseEffectTime = Integer.parseInt(pic.getNowSelect());
				tvEffectTime.setText(choiseEffectTime + getString(R.string.ci));
				dialog.dismiss();
			}
		});

	}

	/**
	 * 选择有效期时间
	 */
	private void showTimeChoiseDialog() {
		initTimeDialog();
		dialog.show();
	}
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	
	private void initSetDateDialog(){
		dateDialog = new Dialog(this, R.style.wifiDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dryracks_time_choise_dialog_layout, null, false);
		final TextView tv = (TextView) view.findViewById(R.id.tv_timelabel);
		tv.setText(R.string.dead_time);
		final TextView tvUnit=(TextView) view.findViewById(R.id.tv_unit);
		tvUnit.setVisibility(View.VISIBLE);
		tvUnit.setText(R.string.hour);
		PickerView pic = (PickerView) view.findViewById(R.id.num_pic);
		pic.setItems(listTimeChoise);
		// Reset to 0.5, the first hour choice, each time the dialog is rebuilt.
		tempHour = 0.5f;
		pic.setOnSelectListener(new PickerView.onSelectListener() {
			
			@Override
			public void onSelect(String text) {
				// Previews the expiry as the user scrolls; for example, 1.5 hours gives 5,400,000
				// ms from now.
				tempHour = Float.parseFloat(text);
				long timemillis = (long) (tempHour*60*60*1000);
				Date date = new Date(System.currentTimeMillis()+timemillis);
				tv.setText(getString(R.string.dead_time)+": "+getFailureTimeStr(date));
			}
		});
		view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});
		view.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tempHour = Float.parseFloat(pic.getNowSelect());
				// Converts hours to minutes, so 2.5 becomes 150; a zero value would keep the
				// previous minutes.
				if (tempHour != 0) {
					choiseEffectMin = (int) (tempHour*60);
				}
				// With the largest choice, 900 minutes gives 54,000,000 ms, which still fits in
				// int arithmetic.
				tvChoiseFailureTime.setText(getFailureTimeStr(new Date(System.currentTimeMillis()+choiseEffectMin*60*1000))+getString(R.string.failure_after));
				dateDialog.dismiss();
			}
		});
		dateDialog.setContentView(view);
	}
	private String failureTime;
	// Labels the time "today" or "tomorrow" depending on whether it falls on the current day; with
	// picker values of at most 15 hours, a different day can only be the next one.
	private String getFailureTimeStr(Date date){
		boolean flag = DateUtils.isSameDay(date);
		if(!flag){
			failureTime = getString(R.string.tomorrow)+" "+sdf.format(date);
		}else{
			failureTime = getString(R.string.today)+" "+sdf.format(date);
		}
		return failureTime;
	}

	// Any earlier timer is cancelled first, so only one failure timeout is pending at a time.
	private void addPass(String pass){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		timer =new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the dialog change is moved to the
				// UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialogId(R.string.faild);
					}
				});
			}
		}, 15000);
		 showLoadingDialogNotDismiss(getString(R.string.please_wait));
		// Sends the lock address, the password, the validity in minutes and the number of uses.
		IPCameraManager.getInstance().setTempPwd(lockStatus.getDev_addr(), pass, choiseEffectMin, choiseEffectTime);
	}
	private void clearPass(){
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		timer =new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissDialogId(R.string.faild);
					}
				});
			}
		}, 15000);
		showLoadingDialogNotDismiss(getString(R.string.please_wait));
		IPCameraManager.getInstance().clearTempPwd(lockStatus.getDev_addr());
	}
	
	private float tempHour;
	
	private Timer timer;
	private LockStatus lockStatus;
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		// The base class handles the message first.
		super.onDataCallback(jsonObject);
		try {
			String msg_type = "";
			if (jsonObject.has("msg_type")) {
				msg_type = jsonObject.getString("msg_type");
			}
			String result = "";
			if (jsonObject.has("result")) {
				result = jsonObject.getString("result");
			}
			String monitor = "";
			if (jsonObject.has("monitor")) {
				monitor = jsonObject.getString("monitor");
			}
			// 消息中可能含有临时密码，只记录消息类型
			Logger.e(msg_type);
			// finish leads to onDestroy, which cancels the pending failure timer.
			if ("door_temp_passwd_success".equals(msg_type)) {
				dismissDialogId(R.string.success);
				showToast(R.string.setting_success);
				finish();
			}else if("door_temppasswd_query".equals(msg_type)){
				String dev_addr=jsonObject.optString("dev_addr");
				// Replies for other locks are ignored.
				if(lockStatus.getDev_addr().equals(dev_addr)){
					int count=jsonObject.optInt("count");
					int time=jsonObject.optInt("time");
					String passwd=jsonObject.optString("passwd");
					// A count above zero means a password is active; otherwise the defaults and
					// the placeholder text stay.
					if(count>0){
						etTempPass.setText(passwd); 
						tvEffectTime.setText(count+getString(R.string.ci));
						choiseEffectTime = count;
						// The reply's time is in minutes; for example, 90 gives tempHour 1.5.
						tempHour = time/60.0f;
						choiseEffectMin = time;
						tvChoiseFailureTime.setText(getFailureTimeStr(new Date(System.currentTimeMillis()+choiseEffectMin*60*1000))+getString(R.string.failure_after)); 
					}
				}
			}else if("door_temppasswd_cancel".equals(msg_type)){
				String dev_addr=jsonObject.optString("dev_addr");
				if(lockStatus.getDev_addr().equals(dev_addr)){
					dismissDialogId(R.string.success);
					finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
	}

	// Shows the prompt to set a password until the query reply, or a picker, replaces it.
	private void updateUI(){
		if(lockStatus!=null){
			tvChoiseFailureTime.setText(R.string.please_set_pass);
		}
	}

	private void showDateSetDialog(){
		initSetDateDialog();
		dateDialog.show();
	}

	private void findView() {
		tvChoiseFailureTime = (TextView) findViewById(R.id.tv_failure_time);
		tvEffectTime = (TextView) findViewById(R.id.tv_effect_time);
		etTempPass = (EditText) findViewById(R.id.et_pass);
		titleBar  = (MyTitleBar) findViewById(R.id.titlebar);
		findViewById(R.id.bt_reset).setOnClickListener(this);
		tv10 = (TextView) findViewById(R.id.tv_10);
	}
	// Rejects three fixed easy passwords; it runs on the trimmed text before the length check.
	private boolean isGoodPass(String pass){
		if(pass.equals("000000")||pass.equals("123456")||pass.equals("111111")){
			return false;
		}
		return true;
	}

	private void init() {
		// Without the extra the screen closes, and the return keeps the later code from using a
		// null lockStatus.
		lockStatus = getIntent().getParcelableExtra("devices");
		if(lockStatus==null){
			finish();
			showToast(getString(R.string.datawrong));
			return;
		}
		tv10.setVisibility(View.GONE);
		etTempPass.setPadding(63, 0, 0, 0);
		AutoUtils.autoPadding(etTempPass);
		// The status query goes out before the picker lists are filled; its reply is handled in
		// onDataCallback.
		IPCameraManager.getInstance().getTempPwdStatus(lockStatus.getDev_addr());
		tvEffectTime.setOnClickListener(this);
		tvChoiseFailureTime.setOnClickListener(this);
		titleBar.setClickListener(new TitleClickInter() {
			@Override
			public void rightClick() {
				//保存
				String pass = etTempPass.getText().toString().trim();
				if(!isGoodPass(pass)){
					showToast(getString(R.string.easy_pass));
				}else{
					// Only passwords of exactly six characters are sent.
					if(TextUtils.isEmpty(pass) || pass.length()!=6){
						showToast(getString(R.string.input_6_mima));
					}else{
						addPass(pass);
					}
				}
			}
		});
		
		// Choices for the number of uses.
		listChoise.add("1");
		listChoise.add("2");
		listChoise.add("3");
		listChoise.add("4");
		listChoise.add("5");
		listChoise.add("10");
		listChoise.add("20");
		listChoise.add("50");
		listChoise.add("100");
		
		// Choices for validity in hours, parsed as floats in the time dialog.
		listTimeChoise.add("0.5");
		listTimeChoise.add("1");
		listTimeChoise.add("1.5");
		listTimeChoise.add("2");
		listTimeChoise.add("2.5");
		listTimeChoise.add("3");
		listTimeChoise.add("5");
		listTimeChoise.add("10");
		listTimeChoise.add("15");
		updateUI();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_effect_time) {
			showTimeChoiseDialog();
		} else if (id == R.id.tv_failure_time) {
			showDateSetDialog();
		} else if (id == R.id.bt_reset) {
			clearPass();
		}
	}

}
