/*
 * Fills two flow layouts with tag-style text views, and tapping a tag shows its own label as a
 * toast.
 */
package at.gateway.aiyunjiayuan.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.FlowLayout;
import at.smarthome.ATHelp;

/**
 * 收藏频道页
 */
public class CollectionChannelActivity extends ATActivityBase implements View.OnClickListener{
	/**介绍布局*/
	private FlowLayout flowIntro;
	/**全部列表布局*/
	private FlowLayout flowAll;
	@Override
	protected void  onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_channel_layout);
		findView();
		init();
		
	}
	
	/**
	 * 页面的一些控件的引用
	 */
	private void findView() {
		flowIntro = (FlowLayout) findViewById(R.id.flow_intro);
		flowAll = (FlowLayout) findViewById(R.id.flow_all);
		
	}
	
	/**
	 * 一些初始化显示
	 */
	private void init() {
		//添加介绍布局的内容
		for(int i=0;i<12;i++){
			// Adds twelve intro tags, each the channel string followed by its index 0 to 11.
			flowIntro.addView(getTextView(getString(R.string.cctv)+i));
		}
		
		for (int i = 0; i < 40; i++) {
			// Indices 0, 3, 6 up to 39 take the second label, so 14 of the 40 tags use it and the
			// rest use the channel string plus the index.
			if(i%3==0){
				flowAll.addView(getTextView(getString(R.string.matongtv)));
			}else{
				flowAll.addView(getTextView(getString(R.string.cctv)+i));
			}
		}
		
	}

	/**
	 * 获取一个TextView,并添加监听器
	 * @param msg 填充的字符串
	 */
	private TextView getTextView(final String msg) {
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText(msg);
		// The size is in raw pixels, so it does not scale with the user's font setting.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
		tv.setTextColor(Color.parseColor("#757575"));
		tv.setBackgroundResource(R.drawable.tag_textview_selector);
		tv.setPadding(20, 10, 20, 10);
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.rightMargin = 21;
		params.topMargin = 30;
		tv.setLayoutParams(params);
		
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each listener keeps its own msg, so every tag toasts its own text.
				showToast(msg);
			}
		});
		return tv;
	}
	
	
	@Override
	public void onClick(View v) {
		// Blocks repeat clicks on the view for 500 ms and does nothing else.
		ATHelp.setClickDelay(v, 500);
		
		
	}
	
}
