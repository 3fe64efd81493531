/*
 * First step of sign-up and password reset: takes a phone number or mail address, asks the server
 * to send a verification code, and on a success reply opens RegistTowActivity. The intent extra
 * type picks the request: "regist" sends get_code_to_register, and any other value sends
 * get_code_to_modify_password. The text watcher keeps isTelphone up to date, and the request
 * methods use it to choose the codetype. The reply arrives later through onDataCallback, which
 * forwards the number, type, codetype and from to the next screen. The area dialog sets areaCode,
 * which goes into both requests.
 */
package at.gateway.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.phone.ATApplication;
import at.gateway.phone.views.ChoiseContryDialog;
import at.smarthome.ATHelp;
import at.smarthome.AT_GetLanguage;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.ui.WebViewActivity;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.views.ClearEditText;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegistOneActivity extends ATActivityBase implements
		View.OnClickListener ,OnRecyclerViewItemClickListener<String>{

	private LinearLayout llCountry;
	private ImageView linePhoneImv;
	private ClearEditText numberPhomeEdt;
	private ImageView ivLine;
	private Button nextBtn;
	private TextView dealTv;
	private String type;	// regist	forget_password
	
	/**
	 * Holds the codetype sent with the last request; only the password reset path hands it to the
	 * next screen, as typecode.
	 */
	private String mType ="";
	
	/**
	 * Set only when the intent carries it, and passed on unchanged to the next screen; otherwise
	 * it stays empty.
	 */
	private String from ="";// quit
	private TextView tvArea;

	private String[] areaArray;
	private String[] areaCodes;
	/**
	 * Defaults to the first code, so a request made before any pick still carries one. areaCodes
	 * must stay index-aligned with areaArray, because the dialog position indexes into it.
	 */
	private String areaCode;
	private ChoiseContryDialog areaDialog;
	private LinearLayout ll_xieyi;
	/**
	 * True when the entry is all digits with an optional sign, or empty. It decides the codetype
	 * and the Japanese-locale block.
	 */
	private boolean isTelphone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_one);

		type = getIntent().getStringExtra("type");
		if (getIntent().hasExtra("from")) {
			from = getIntent().getStringExtra("from");
		}
		findViews();
		setListener();
	}

	private void findViews() {
		tvArea = (TextView) findViewById(R.id.choise_contry);
		linePhoneImv = (ImageView) findViewById(R.id.registone_imv_line_phone);
		numberPhomeEdt = (ClearEditText) findViewById(R.id.registone_edt_number_phone);
		ll_xieyi = (LinearLayout) findViewById(R.id.ll_xieyi);
		if ("forget_password".equals(type)) {	// 忘记密码设置当前登录账号
			String account = ATApplication.getAccount();
			if (!TextUtils.isEmpty(account)) {
				numberPhomeEdt.setText(account);
				// The prefilled text is classified here because the watcher that normally does
				// this is attached later, in setListener, so setText does not reach it.
				if(isInteger(account)){
					isTelphone=true;
				}else{
					isTelphone=false;
				}
				
			}
		}
		llCountry = (LinearLayout) findViewById(R.id.ll_country);
		ivLine = (ImageView) findViewById(R.id.registone_imv_line_contry);
		nextBtn = (Button) findViewById(R.id.registone_btn_next);
		dealTv = (TextView) findViewById(R.id.registone_tv_deal);

		// Next starts enabled only when an account was prefilled; after that the watcher toggles
		// it.
		if (!TextUtils.isEmpty(numberPhomeEdt.getText().toString().trim())) {
			nextBtn.setEnabled(true);
		}else{
			nextBtn.setEnabled(false);
		}
		
		llCountry.setVisibility(View.INVISIBLE);
		ivLine.setVisibility(View.INVISIBLE);

		areaArray = getResources().getStringArray(R.array.area_array);
		areaCodes = getResources().getStringArray(R.array.area_code);
		areaCode = areaCodes[0];
		// The activity itself is the item listener, so a pick lands in onItemClick.
		areaDialog = new ChoiseContryDialog(this, Arrays.asList(areaArray),this);
		
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			// Only the two code-request replies are handled; other commands fall through. A reply
			// without cmd or result throws, and the empty catch ignores it.
			if (jsonObject.getString("cmd").equals("get_code_to_register")) {
				if (jsonObject.getString("result").equals("success")) {

					Intent i = new Intent(RegistOneActivity.this,RegistTowActivity.class);
					// The number is read again from the field when the reply arrives, so any edit
					// made while waiting changes what the next screen uses.
					i.putExtra("numberPhone", getnumberPhone());
					i.putExtra("type", type);
					startActivity(i);
					finish();
				} else if (jsonObject.getString("result").equals(
						"phone_registered")) {
					LogUitl.d("phone_registered");
					showToast(getString(R.string.text_regist_ed));
				}
				return;
			}
			if (jsonObject.getString("cmd").equals("get_code_to_modify_password")) {
				if (jsonObject.getString("result").equals("success")) {

					Intent i = new Intent(RegistOneActivity.this,RegistTowActivity.class);
					i.putExtra("numberPhone", getnumberPhone());
					i.putExtra("type", type);
					// Only this path forwards the codetype; the register path leaves typecode
					// unset.
					i.putExtra("typecode", mType);
					if (!TextUtils.isEmpty(from)) {
						i.putExtra("from", from);
					}
					startActivity(i);
					finish();
				} else if (jsonObject.getString("result").equals(
						"phone_not_found")) {
					showToast(getString(R.string.wrong_account));
				}
				return;
			}
		} catch (Exception e) {
			
		}
	}

	@SuppressWarnings("deprecation")
	private void setListener() {
		nextBtn.setOnClickListener(this);
		dealTv.setOnClickListener(this);

		// 监听电话号码
		numberPhomeEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null && s.length() != 0) {
					linePhoneImv.setBackgroundColor(getResources().getColor(
							at.smarthome.airbox.R.color.theme_color));
					nextBtn.setEnabled(true);
					return;
				}
				linePhoneImv.setBackgroundColor(getResources().getColor(
						at.smarthome.zigbee.R.color.grid_divider));
				nextBtn.setEnabled(false);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if(isInteger(arg0.toString())){
					isTelphone=true;
				}else{
					isTelphone=false;
				}
			}
		});
		findViewById(R.id.choise_contry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				areaDialog.show();
			}
		});
	}

	// 请求倒计时验证码
	private void requstGetRegistCode(String numberPhone) {
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "get_code_to_register");
			json.put("phone", numberPhone);
			json.put("areacode", areaCode);
			// Numeric input ends up with codetype atte and any other input with atte_mail; the
			// value is also stored in mType.
			if(isTelphone){
				if("at".equals("atte")||"changhong".equals("atte")){
				}else{
					mType = "atte";
					json.put("codetype", mType);
				}
			}else{
				mType = getType();
				json.put("codetype", mType);
			}
			DataSendToServer.sendToServer(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getType() {
		String str = "";
		if(isTelphone){
			str ="atte";
		}else{
			str ="atte_mail";
		}
		return str;
	}

	@Override
	public void onClick(View v) {
		
		ATHelp.setClickDelay(v, 500);
		switch (v.getId()) {
		
		// 点击下一步，验证是否合法
		case R.id.registone_btn_next:
			if (!NetWorkUtils.isNetworkAvailable(this)) {
				showToast(getString(at.smarthome.base.R.string.net_work_wrong));
				return;
			}
			// Under the Japanese locale a numeric entry sends nothing, so only mail addresses get
			// through there. An empty number also sends nothing.
			if(isTelphone&&AT_GetLanguage.isJp()){
				showToast(getString(R.string.data_format_error));
			} else if (!getnumberPhone().isEmpty()) {
				// Any type other than regist is handled as a password reset.
				if (type.equals("regist")) {
					requstGetRegistCode(getnumberPhone());
					return;
				}
				requstGetForgetPasswordCode(getnumberPhone());
			}
			break;
		case R.id.registone_tv_deal:
			Intent i = new Intent(this, WebViewActivity.class);
			i.putExtra("type", "xieyi");
			startActivity(i);
			
			break;
		default:
			break;
		}
	}

	private void requstGetForgetPasswordCode(String numberPhone) {
		try {
			JSONObject json = new JSONObject();
			json.put("cmd", "get_code_to_modify_password");
			json.put("phone", numberPhone);
			json.put("areacode", areaCode);
			if(isTelphone){
				if("at".equals("atte")||"changhong".equals("atte")){
				}else{
					mType = "atte";
					json.put("codetype", mType);
				}
			}else{
				mType = getType();
				json.put("codetype", mType);
			}
			DataSendToServer.sendToServer(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isInteger(String str) {
		// Allows an optional leading sign followed by any number of digits, so the empty string
		// also counts as numeric.
		Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
		return pattern.matcher(str).matches();
	}

	
	// 得到输入的号码（去掉空格）
	private String getnumberPhone() {
		// Example: " 138 0000 1111 " becomes "13800001111".
		return numberPhomeEdt.getText().toString().trim().replace(" ", "");
	}

	@Override
	public void onItemClick(View view, String t, int position) {
		tvArea.setText(t);
		// position must be a valid index into areaCodes, which holds only while both arrays have
		// the same length.
		areaCode = areaCodes[position];
		areaDialog.dismiss();
	}
}
