/*
 * Shows four mode checkboxes (home, out, sleep, disarm) and reports the user's choice when the
 * confirm button is pressed. Every check change updates three pieces of state together: the
 * bitmask in result, the list of display labels, and singleModeResult, which holds the key of the
 * latest checked mode. checkMode preselects boxes from a bitmask, and setCheckMode preselects one
 * from a key and switches the boxes to single choice. On confirm, the mask or the key, together
 * with the joined labels, goes to whichever listeners are set.
 */
package at.gateway.aiyunjiayuan.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import at.gateway.aiyunjiayuan.R;

import java.util.ArrayList;
import java.util.List;

public class DefendModeChoiseDialog extends Dialog implements CompoundButton.OnCheckedChangeListener{

	private CheckBox cbHome, cbSleep ,cbOut;
	/**
	 * Bitmask of checked modes: bit 0 home, bit 1 out, bit 2 sleep, bit 3 disarm. checkMode reads
	 * the same layout.
	 */
	private int result = 0;
	/**
	 * Labels of the checked boxes in the order they were checked. Entries are removed by string
	 * value when a box is unchecked.
	 */
	private List<String> list = new ArrayList<>();
	private DefendModeChoiseInter lis;
	private String singleModeResult;
	private DefendSingleModeChoiseInter singleLis;
	/**
	 * When true, checking any box unchecks the other three, so at most one box stays checked.
	 */
	private boolean choiseModeFlag = false;
	private CheckBox cbDisarm;
	private String mode;
	
	public DefendModeChoiseDialog(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		View view = getLayoutInflater().inflate(R.layout.defend_layout_dialog, null, false);
		findView(view);
		setContentView(view);
	}
	
	private void findView(View view) {
		cbHome = (CheckBox) view.findViewById(R.id.cb_home);
		cbSleep = (CheckBox) view.findViewById(R.id.cb_sleep);
		cbOut = (CheckBox) view.findViewById(R.id.cb_out);
		cbDisarm = (CheckBox) view.findViewById(R.id.cb_disarm);
		cbSleep.setOnCheckedChangeListener(this);
		cbHome.setOnCheckedChangeListener(this);
		cbOut.setOnCheckedChangeListener(this);
		cbDisarm.setOnCheckedChangeListener(this);
		
		view.findViewById(R.id.bt_notbind).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		view.findViewById(R.id.bt_bind).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Joins the labels with a trailing comma, so labels L1 and L2 give "L1,L2," and no
				// checked box gives an empty string. Both listeners are called if both are set,
				// and the dialog stays open here.
				StringBuilder sb = new StringBuilder();
				for(String sec : list){
					sb.append(sec).append(",");
				}
				

				if(lis != null){
					lis.result(result,sb.toString());
				}
				if(singleLis != null){
					singleLis.result(singleModeResult,sb.toString());
				}
				
			}
		});
		
	}
	
	/**
	 * Only checks boxes, for bits 0 to 3; it never unchecks a box and ignores higher bits. For
	 * example, week 5 (binary 101) checks home and sleep.
	 */
	public void checkMode(int week){
		
		for(int i = 0 ; i < 4 ; i++){
			int one = week >> i & 1;
			if(one == 1){
				switch (i) {
				case 0:
					cbHome.setChecked(true);
					break;
				case 1:
					cbOut.setChecked(true);
					break;
				case 2:
					cbSleep.setChecked(true);
					break;
				case 3:
					cbDisarm.setChecked(true);
					break;
				}
			}
		}
	}
	
	public void setCheckMode(boolean choiseMode,String mode){
		// The flag is stored before the box is checked, so the exclusive behaviour already applies
		// to this check. An empty or unknown key changes no box.
		choiseModeFlag = choiseMode;
		this.mode = mode;
		if(!TextUtils.isEmpty(mode)){
			if(mode.equals("home")){
				cbHome.setChecked(true);
				
			}else if(mode.equals("out")){
				cbOut.setChecked(true);
				
			} else if(mode.equals("sleep")){
				cbSleep.setChecked(true);
				
			} else if(mode.equals("disarm")){
				cbDisarm.setChecked(true);
				
			}
		}
	}
	
	public void setDefendModeChoiseInter(DefendModeChoiseInter lis){
		this.lis = lis;
	}
	/**
	 * 这个是单选用的
	 * @param lis
	 */
	public void setDefendSingleModeChoiseInter(DefendSingleModeChoiseInter lis){
		this.singleLis = lis;
	}
	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		int temp = 0;

		if(v ==cbHome){
			temp= 0;
			if(isChecked){
				list.add(getContext().getString(R.string.home_mode));
				
				singleModeResult = "home";  // 单选用的
				
				// singleModeResult was set before the other boxes are unchecked. Their uncheck
				// callbacks clear it only when it holds their own key, so "home" survives. The
				// same order holds in the other three branches.
				if(choiseModeFlag){  //这里是单选用的
					cbOut.setChecked(false);
					cbSleep.setChecked(false);
					cbDisarm.setChecked(false);
				}
				
			}else {
				
				if ("home".equals(singleModeResult)) {
					singleModeResult = "";
				}
				
				list.remove(getContext().getString(R.string.home_mode));
				
			}
		}else if(v == cbOut){
			temp = 1;
			if (isChecked) {
				
				singleModeResult = "out";
				
				list.add(getContext().getString(R.string.out_mode));
				if(choiseModeFlag){
					cbHome.setChecked(false);
					cbSleep.setChecked(false);
					cbDisarm.setChecked(false);
				}
				
			} else {
				list.remove(getContext().getString(R.string.out_mode));
				
				if ("out".equals(singleModeResult)) {
					singleModeResult = "";
				}
			
			}
		}
		else if (v == cbSleep) {
			
			temp = 2;
			if (isChecked) {
				singleModeResult = "sleep";
				
				list.add(getContext().getString(R.string.sleep_mode));
				
				if(choiseModeFlag){
					cbHome.setChecked(false);
					cbOut.setChecked(false);
					cbDisarm.setChecked(false);
				}
			} else {
				
				list.remove(getContext().getString(R.string.sleep_mode));
				
				if ("sleep".equals(singleModeResult)) {
					singleModeResult = "";
				}
			}
		} 
		else if (v == cbDisarm) {
			temp = 3;
			if (isChecked) {
				singleModeResult = "disarm";
				
				list.add(getContext().getString(R.string.disarm_mode));
				
				if(choiseModeFlag){
					cbHome.setChecked(false);
					cbOut.setChecked(false);
					cbSleep.setChecked(false);
				}
			} else {
				
				if ("disarm".equals(singleModeResult)) {
					singleModeResult = "";
				}
				list.remove(getContext().getString(R.string.disarm_mode));
				
			}
		}
		
		// One bit per box: 1, 2, 4 or 8.
		int num = (int) Math.pow(2, temp);
		if(isChecked){
			result = result | num;
		}else {
			int i = 127;
			// 127 - num is the low seven bits with this one bit removed, so the AND clears only
			// that bit. For example, unchecking sleep with result 5 gives 127 - 4 = 123, and 5 &
			// 123 = 1.
			result = result & (i - num);
		}
		
		Log.e("xhc", " mode choise " + result);
		
	}
	
	
	//这个是单选 用的
	public interface DefendSingleModeChoiseInter{
		void result(String result,String choiseNames);
	}
	
	
	/**
	 * 多选 用的
	 *
	 */
	public interface DefendModeChoiseInter{
		void result(int result,String choiseNames);
	}
}
