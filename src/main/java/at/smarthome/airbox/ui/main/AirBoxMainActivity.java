/*
 * Shows live readings from one air-quality device and refreshes them when the user pulls down. On
 * create, the activity registers for app-wide messages and builds the views and pager. It then
 * sends a status request over the socket and posts an HTTP request for the day's history, whose
 * list goes to the pager adapter. onDataCallback filters incoming JSON by product id, command and
 * the current device account, copies the values into the shared report object and redraws through
 * refreshUI. refreshUI also picks the background, status-bar colour and battery icon. A pull
 * repeats both requests and arms a 30-second timeout on the main-thread handler, and onDestroy
 * unregisters the listener and drops pending messages.
 */
package at.smarthome.airbox.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import at.smarthome.AT_GetLanguage;
import at.smarthome.airbox.R;
import at.smarthome.airbox.adapter.AirboxMainAdapter;
import at.smarthome.airbox.bean.AirboxHistory;
import at.smarthome.airbox.bean.AirboxReportData;
import at.smarthome.airbox.utils.JsonCommand;
import at.smarthome.airbox.views.LinePageIndicator;
import at.smarthome.airbox.views.VerticalSwipeRefreshLayout;
import at.smarthome.airbox.views.WarningDialog;
import at.smarthome.airbox.views.lottie.LottieAnimationView;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirBoxMainActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener  , MessageListener {

	private VerticalSwipeRefreshLayout refreshLayout;
	private LottieAnimationView lottieAnimationView;
	private AirboxMainAdapter adapter;
	private LinearLayout linearBg;
	private ViewPager viewPager;
	private LinePageIndicator pageIndicator;
	/**
	 * One report object is reused for every update. extraData overwrites all of its fields each
	 * time, so a key missing from a report resets that reading to zero or to an empty status.
	 */
	private AirboxReportData data = new AirboxReportData();
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	private TextView tvDate, tvTime, tvPM25, tvHcho, tvTemp, tvTempDesc, tvHumidity,
			tvHumidityDesc, tvHchoValue;
	/**
	 * Captured when the activity is constructed. onResume writes it back as the application's
	 * current device so the socket target points at this device again.
	 */
	private FriendInfo dev = BaseApplication.getInstance().getNowDeviceFriend();
	private ImageView ivBattery , ivWarnHcho , ivWarnTemp , ivWarnHumi;
	private WarningDialog warningDialog;
	private ScrollView scrollView;
	private MyTitleBar titleBar;
	private LinearLayout linearHcho, linearTemp, linearHumidity;

	/**
	 * Used only as the message id for the refresh timeout; the delay itself (30000 ms) is passed
	 * in onRefresh.
	 */
	private static final int REFRESH_TIMEOUT = 1000;
	/**
	 * Runs on the main looper so it may touch views. If the timeout fires while the spinner is
	 * still showing, it shows an error toast and ends the refresh; if a report already ended the
	 * refresh, the message does nothing.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case REFRESH_TIMEOUT:
					if (refreshLayout.isRefreshing()) {
						showToast(R.string.version_error3);
						refreshFinished();
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airbox_main);
		// Paired with removeMessageListener in onDestroy; while registered, the activity receives
		// handleMessage calls.
		BaseApplication.addMessageListener(this);
		initView();
		initData();
	}

	@Override
	protected boolean isNeedBlackStatusBar() {
		return false;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Restores this screen's device as current and, when it is present, re-targets the socket
		// and retitles the bar.
		BaseApplication.getInstance().setNowDeviceFriend(dev);
		if (dev != null) {
			SocketServer.setTargetAccount(dev.friend);
			SocketServer.setTargetType(dev.type);
			titleBar.setTitle(dev.friend_name);
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void setStatusBarColor(Window window) {
		window.setStatusBarColor(Color.parseColor("#FFB2B2B2"));
	}

	@SuppressLint("NewApi")
	private void setStatusBarColor(String color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor(color));
		}
	}

	private void initView() {

		titleBar = findViewById(R.id.titlebar);
		titleBar.setTitleColorBackground(R.color.transparent);
		titleBar.setBackTint(R.color.white);
		titleBar.setTvTitleColor(R.color.white);
		titleBar.setRightButtonImage(R.drawable.ic_more);
		titleBar.getibRightImg().setContentDescription(getString(R.string.settings));
		titleBar.setRightButtonTint(R.color.white);

		linearBg = findViewById(R.id.linear_bg);
		linearHcho = findViewById(R.id.linear_hcho);
		linearTemp = findViewById(R.id.linear_temp);
		linearHumidity = findViewById(R.id.linear_humidity);
		linearHcho.setOnClickListener(this);
		linearTemp.setOnClickListener(this);
		linearHumidity.setOnClickListener(this);
		titleBar.setClickListener(new TitleClickInter() {
			@Override
			public void rightClick() {
				startActivity(new Intent(AirBoxMainActivity.this, AirBoxSettingActivity.class));
			}
		});
		titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
			@Override
			public void clickBack() {
				finish();
			}
		});
		scrollView = findViewById(R.id.sv_layout);
		tvDate = findViewById(R.id.tv_date);
		tvTime = findViewById(R.id.tv_time);
		tvPM25 = findViewById(R.id.tv_pm25);
		tvHcho = findViewById(R.id.tv_hcho);
		tvTemp = findViewById(R.id.tv_temprature);
		tvTempDesc = findViewById(R.id.tv_temprature_desc);
		tvHumidity = findViewById(R.id.tv_humidity);
		tvHumidityDesc = findViewById(R.id.tv_humidity_desc);
		tvHchoValue = findViewById(R.id.tv_hcho_value);
		ivBattery = findViewById(R.id.iv_battery);

		ivWarnHcho = findViewById(R.id.iv_warn_hcho);
		ivWarnTemp = findViewById(R.id.iv_warn_temp);
		ivWarnHumi = findViewById(R.id.iv_warn_humi);

		refreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(R.color.titleColor);
		lottieAnimationView = findViewById(R.id.animation_view);
		viewPager = findViewById(R.id.pager);
		// Pager height is the longer screen side minus the status bar and 406dp, so the result
		// does not depend on orientation. For example, 1920x1080 px with a 72 px status bar and
		// 406dp = 1218 px at density 3 gives 1920 - 72 - 1218 = 630 px.
		int screenSize = DensityUtils.getScreenHeight(this) >
			DensityUtils.getScreenWidth(this) ?
			DensityUtils.getScreenHeight(this) :
			DensityUtils.getScreenWidth(this);
		viewPager.getLayoutParams().height = screenSize -
			DensityUtils.getStatusBarHeight(this) - DensityUtils.dip2px(this , 406);
		refreshLayout.setScrollUpChild(scrollView);
		pageIndicator = findViewById(R.id.indicator);
		// Title order fixes the page indices that onPageSelected colours: 0 PM2.5, 1 temperature,
		// 2 humidity, 3 hcho.
		List<String> titles = new ArrayList<>();
		titles.add(getString(R.string.pm2_5));
		titles.add(getString(R.string.temperature));
		titles.add(getString(R.string.humidity));
		titles.add(getString(R.string.hcho));
		adapter = new AirboxMainAdapter(getSupportFragmentManager(), titles);
		viewPager.setAdapter(adapter);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setOnPageChangeListener(new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				// The initial value equals the colour for position 1 and stays in use for any
				// position outside 0 to 3.
				String color = "#FF03BE7A";
				switch (position) {
					case 0:
						color = "#FFF5A623";
						break;
					case 1:
						color = "#FF03BE7A";
						break;
					case 2:
						color = "#FF04DCF3";
						break;
					case 3:
						color = "#FFFD2641";
						break;
				}
				pageIndicator.setSelectedColor(Color.parseColor(color));
			}
		});

		// Unit labels are hidden only when the system language string is exactly "en".
		if (AT_GetLanguage.getCurrSystemLanguage().equals("en")) {
			TextView tvTempUnit = findViewById(R.id.tv_temprature_unit);
			TextView tvHumiUnit = findViewById(R.id.tv_humidity_unit);
			tvTempUnit.setVisibility(View.GONE);
			tvHumiUnit.setVisibility(View.GONE);
		}

	}

	private void initData() {
		// Re-reads the current device. When it is null, no request is sent and the views keep
		// their layout defaults until a pull or a message arrives.
		dev = BaseApplication.getInstance().getNowDeviceFriend();
		if (dev != null) {
			DataSendToServer.sendToServer(JsonCommand.getInstance().getAirBoxData(dev.friend));
			getHistoryData();
		}
	}

	private void getHistoryData() {
		// Posts the JSON body from getJsonRawParameter. An error shows a toast. A response is
		// parsed as a list of history entries, and a parse failure is only logged, leaving the
		// adapter untouched.
		OkHttpUtils.postString()
				.url("http://api.vendor.example/getairboxsameday")
				.content(getJsonRawParameter())
				.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int i) {
						showToast(getString(R.string.request_fail));
					}

					@Override
					public void onResponse(String s, int i) {
						try {
							// This local list shadows the report field; history entries go only to
							// the adapter, never into the report object.
							List<AirboxHistory> data = gson.fromJson(s, new TypeToken<List<AirboxHistory>>() {
							}.getType());
							adapter.notifyDataChanged(data);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private String getJsonRawParameter() {
		JSONObject json = new JSONObject();
		try {
			// Fixed product and version ids plus the device account. dev is dereferenced here, so
			// callers call this only after checking dev for null.
			json.put("pid", "0004");
			json.put("vid", "0000");
			json.put("usr", dev.friend);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			// A missing key falls back to an empty string, so the comparisons below fail quietly
			// instead of throwing.
			String from_username = jsonObject.has("from_username") ? jsonObject.getString("from_username") : "";
			String pid = jsonObject.has("pid") ? jsonObject.getString("pid") : "";
			String cmd = jsonObject.has("cmd") ? jsonObject.getString("cmd") : "";
			if ("0004".equals(pid)) {
				// A pushed report is accepted only when its sender equals the current device
				// account; reports from other devices are ignored.
				if ("dev_report".equals(cmd)) {
					if (dev != null && from_username.equals(dev.friend)) {
						JSONObject dataJson = jsonObject.getJSONObject("data");
						extraData(dataJson);
					}
				} else if ("get_dev_status".equals(cmd)) {
					// Scans devlist for the current device and acts on the first match only. An
					// offline entry shows a toast, ends the refresh and returns. Otherwise its
					// data is applied and the loop stops. A missing gw_username or onlinestate
					// throws JSONException, which is caught below and ends processing.
					JSONArray devList = jsonObject.getJSONArray("devlist");
					for (int i = 0; i < devList.length(); i++) {
						JSONObject itemJson = devList.getJSONObject(i);
						String gw_username = itemJson.getString("gw_username");
						if (dev != null && gw_username != null && gw_username.equals(dev.friend)) {
							String onlinestate = itemJson.getString("onlinestate");
							if (!"online".equals(onlinestate)) {
								showToast(R.string.offline);
								refreshFinished();
								return;
							}
							// The entry's data field holds JSON as a string, so it is parsed a
							// second time before use.
							JSONObject dataJson = new JSONObject(itemJson.getString("data"));
							extraData(dataJson);
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void extraData(final JSONObject dataJson) {
		try {
				// getInt truncates a fractional number toward zero, so a temperature of 23.7 is
				// stored as 23; voc alone keeps its fraction.
				double voc = dataJson.has("voc") ? dataJson.getDouble("voc") : 0;
				int pm25 = dataJson.has("pm2_5") ? dataJson.getInt("pm2_5") : 0;
				int temperature = dataJson.has("temperature") ? dataJson.getInt("temperature") : 0;
				int humidity = dataJson.has("humidity") ? dataJson.getInt("humidity") : 0;
				int power = dataJson.has("battery_level") ? dataJson.getInt("battery_level") : 0;

				String voc_sensor_status = dataJson.has("voc_sensor_status") ? dataJson.getString("voc_sensor_status") : "";
				String pm2_5_sensor_status = dataJson.has("pm2_5_sensor_status") ? dataJson.getString("pm2_5_sensor_status") : "";
				String temperature_sensor_status = dataJson.has("temperature_sensor_status") ? dataJson.getString("temperature_sensor_status") : "";

				// Fields are written only after every read above succeeds. Any exception leaves
				// the previous report unchanged and skips refreshUI.
				data.setVoc(voc);
				data.setPm25(pm25);
				data.setTemperature(temperature);
				data.setHumidity(humidity);
				data.setPower(power);

				data.setVoc_sensor_status(voc_sensor_status);
				data.setPm25_sensor_status(pm2_5_sensor_status);
				data.setTemperature_sensor_status(temperature_sensor_status);


				refreshUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the spinner and switches the animation back to the looping idle file. It is called on
	 * a successful report, on timeout and when the device is offline.
	 */
	private void refreshFinished() {
		refreshLayout.setRefreshing(false);
		lottieAnimationView.setAnimation("narmal.json");
		lottieAnimationView.loop(true);
		lottieAnimationView.playAnimation();
	}

	private void refreshUI() {
		// Ending the refresh first means each accepted report clears a pending pull; a timeout
		// message still queued then finds nothing refreshing.
		refreshFinished();
		// Date and time show when the phone received the report, not a timestamp from the device.
		Date date = new Date();
		tvDate.setText(dateFormat.format(date));
		tvTime.setText(timeFormat.format(date));
		tvPM25.setText("" + data.getPm25());
		tvHumidity.setText("" + data.getHumidity());
		tvTemp.setText("" + data.getTemperature());
		tvHcho.setText(getHchoDesc());
		tvHchoValue.setText("" + data.getVoc());
		tvTempDesc.setText(getTempDesc());
		tvHumidityDesc.setText(getHumidityDesc());
		// Sensor checks run after the normal values are written and overwrite them with "--". Any
		// status other than exactly "normal", including the empty string from a missing key,
		// counts as a fault.
		if (data != null && !"normal".equals(data.getVoc_sensor_status())) {
			ivWarnHcho.setVisibility(View.VISIBLE);
			tvHcho.setText("--");
			tvHchoValue.setText("--");
		} else {
			ivWarnHcho.setVisibility(View.GONE);
		}
		// The temperature sensor status controls both the temperature and the humidity fields and
		// their warning icons.
		if (data != null && !"normal".equals(data.getTemperature_sensor_status())) {
			ivWarnTemp.setVisibility(View.VISIBLE);
			ivWarnHumi.setVisibility(View.VISIBLE);
			tvTemp.setText("--");
			tvTempDesc.setText("");
			tvHumidity.setText("--");
			tvHumidityDesc.setText("");
		} else {
			ivWarnTemp.setVisibility(View.GONE);
			ivWarnHumi.setVisibility(View.GONE);
		}
		if (data != null && !"normal".equals(data.getPm25_sensor_status())) {
			tvPM25.setText("--");
		}
		// Bands are at most 35, 75, 115, 150 and 250, then above, each with its own gradient and
		// status-bar colour. A value of 80 falls in the third band and gets gradient_airbox_main4.
		// The stored value is used even when the PM2.5 sensor reports a fault.
		int pm25 = data.getPm25();
		if (pm25 <= 35) {
			linearBg.setBackgroundResource(R.drawable.gradient_airbox_main2);
			setStatusBarColor("#FF00C16B");
		} else if (pm25 <= 75) {
			setStatusBarColor("#FF89CF00");
			linearBg.setBackgroundResource(R.drawable.gradient_airbox_main3);
		} else if (pm25 <= 115) {
			setStatusBarColor("#FFED7F00");
			linearBg.setBackgroundResource(R.drawable.gradient_airbox_main4);
		} else if (pm25 <= 150) {
			setStatusBarColor("#FFE01A00");
			linearBg.setBackgroundResource(R.drawable.gradient_airbox_main5);
		} else if (pm25 <= 250) {
			setStatusBarColor("#FFFD7979");
			linearBg.setBackgroundResource(R.drawable.gradient_airbox_main6);
		} else {
			setStatusBarColor("#FF890000");
			linearBg.setBackgroundResource(R.drawable.gradient_airbox_main7);
		}
		int power = data.getPower();
		// Levels 0 to 4 map to icons 04 down to 00, and any other value gets the same icon as 0.
		switch (power) {
			case 0:
				ivBattery.setImageResource(R.drawable.ic_battery_04);
				break;
			case 1:
				ivBattery.setImageResource(R.drawable.ic_battery_03);
				break;
			case 2:
				ivBattery.setImageResource(R.drawable.ic_battery_02);
				break;
			case 3:
				ivBattery.setImageResource(R.drawable.ic_battery_01);
				break;
			case 4:
				ivBattery.setImageResource(R.drawable.ic_battery_00);
				break;
			default:
				ivBattery.setImageResource(R.drawable.ic_battery_04);
				break;
		}
	}

	private String getHchoDesc() {
		String desc;
		double hcho = data.getVoc();
		// Bands on the voc value are below 50, below 100, below 200, then the rest; for example,
		// 120 gives state_zhong.
		if (hcho < 50) {
			desc = getString(R.string.state_you);
		} else if (hcho < 100) {
			desc = getString(R.string.state_liang);
		} else if (hcho < 200) {
			desc = getString(R.string.state_zhong);
		} else {
			desc = getString(R.string.state_cha);
		}
		return desc;
	}

	private String getTempDesc() {
		String desc = "--";
		int temp = data.getTemperature();
		// Because temperature is an int, every value lands in one branch: 14 to 22 gives
		// state_cool and 23 gives state_little_hot.
		if (temp < 0) {
			desc = getString(R.string.state_cold);
		} else if (temp >= 0 && temp < 14) {
			desc = getString(R.string.state_little_cold);
		} else if (temp >= 14 && temp <= 22) {
			desc = getString(R.string.state_cool);
		} else if (temp > 22 && temp <= 30) {
			desc = getString(R.string.state_little_hot);
		} else if (temp > 30) {
			desc = getString(R.string.state_hot);
		}
		return desc;
	}

	private String getHumidityDesc() {
		String desc = "--";
		int humidity = data.getHumidity();
		// The band from 55 to 65 reuses the state_cool text shared with temperature; 60 gives
		// state_cool and 66 gives state_little_moist.
		if (humidity < 25) {
			desc = getString(R.string.state_dry);
		} else if (humidity < 55 && humidity >= 25) {
			desc = getString(R.string.state_little_dry);
		} else if (humidity <= 65 && humidity >= 55) {
			desc = getString(R.string.state_cool);
		} else if (humidity <= 80 && humidity > 65) {
			desc = getString(R.string.state_little_moist);
		} else if (humidity > 80) {
			desc = getString(R.string.state_moist);
		}
		return desc;
	}

	@Override
	public void onRefresh() {
		// Sends the same two requests as initData. The loading animation and timeout start even
		// without a device, so the timeout then ends the pull.
		if (dev != null) {
			DataSendToServer.sendToServer(JsonCommand.getInstance().getAirBoxData(dev.friend));
			getHistoryData();
		}
		lottieAnimationView.setAnimation("loading.json");
		lottieAnimationView.loop(true);
		lottieAnimationView.playAnimation();
		// Each pull queues its own timeout message. Whichever fires while the layout is still
		// refreshing shows the error and ends it.
		handler.sendEmptyMessageDelayed(REFRESH_TIMEOUT, 30000);
	}

	@Override
	public void onClick(View v) {
		// A tap opens the dialog only when the related sensor status is not "normal". Humidity
		// follows the temperature sensor status, matching refreshUI.
		int id = v.getId();
		if (id == R.id.linear_hcho) {
			if (data != null && !"normal".equals(data.getVoc_sensor_status())) {
				showWarningDialog(getString(R.string.no_deteced_data));
			}
		} else if (id == R.id.linear_temp) {
			if (data != null && !"normal".equals(data.getTemperature_sensor_status())) {
				showWarningDialog(getString(R.string.no_deteced_data));
			}
		} else if (id == R.id.linear_humidity) {
			if (data != null && !"normal".equals(data.getTemperature_sensor_status())) {
				showWarningDialog(getString(R.string.no_deteced_data));
			}
		}
	}

	private void showWarningDialog(String content) {
		// The dialog is created once and reused; its content is set after show on each call.
		if (warningDialog == null) {
			warningDialog = new WarningDialog(this);
		}
		warningDialog.show();
		warningDialog.setContent(content);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void handleMessage(Message message) {
		// Message 1020 carries a FriendInfo. Only the name of the matching account is copied into
		// dev, and the title picks it up on the next onResume.
		if (message.what == 1020) {
			FriendInfo friendInfo = (FriendInfo) message.obj;
			if (friendInfo != null && dev != null && friendInfo.friend != null
				&& friendInfo.friend.equals(dev.friend)) {
				dev.setFriend_name(friendInfo.friend_name);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.removeMessageListener(this);
		// Drops any queued timeout so the handler no longer touches views after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
