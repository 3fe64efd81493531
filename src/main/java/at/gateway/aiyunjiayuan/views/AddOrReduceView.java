/*
 * A row control built in code, with a minus button at the left, a centred text label and a plus
 * button at the right. Clicks on the buttons go to an optional AddOrReduceListener as reduce() or
 * add(). The constructor reads the label from the addorreduce styleable and then calls init to
 * build and add the three children, so the label first shown is whatever text holds at that
 * moment. setText later updates both the field and the TextView.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.AddOrReduceListener;
import at.gateway.aiyunjiayuan.utils.DensityUtils;

public class AddOrReduceView extends RelativeLayout {
	private String text = "wendu";
	private int textSize = 12;
	private int leftMarginSize = 64;
	private int rightMarginSize = 64;
	private ImageButton imgAdd;
	private ImageButton imgReduce;
	private TextView tvText;
	private int imgSize = 72;
	private int padding = 15;
	private AddOrReduceListener listener;
	private Context context;

	public AddOrReduceView(Context context,AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.addorreduce,defStyle,0);
		// The label comes from the addorreduce_text attribute and may be null when it is not set.
		text = a.getString(R.styleable.addorreduce_addorreduce_text);
		// init runs before this.context is assigned, so it must use its parameter rather than the
		// field.
		init(context);
		this.context = context;
	}

	public AddOrReduceView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public AddOrReduceView(Context context) {
		this(context, null);
	}

	/**
	 * 设置监听
	 *
	 * @param listener
	 */
	public void setAddOrReduceListener(AddOrReduceListener listener) {
		this.listener = listener;
	}

	public void setText(String text) {
		this.text = text;
		// tvText is set only inside init, so this check covers calls made before the children
		// exist.
		if (tvText != null) {
			tvText.setText(text);
		}
	}

	private void init(final Context context) {
		// The dp values are converted to pixels here, replacing the field defaults before any
		// child is sized.
		leftMarginSize = DensityUtils.dip2px(context, 21);
		rightMarginSize = DensityUtils.dip2px(context, 21);
		imgSize = DensityUtils.dip2px(context, 45);
		padding = DensityUtils.dip2px(context, 15);

		// 减号
		imgReduce = new ImageButton(context);
		imgReduce.setBackgroundResource(R.drawable.switch_button_click_bg_selector);
		imgReduce.setImageResource(R.drawable.reduce_tv);
		imgReduce.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imgReduce.setPadding(padding, padding, padding, padding);
		imgReduce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener may be unset, and a click without one does nothing.
				if (listener != null) {
					listener.reduce();
				}
			}
		});
		// Both buttons are imgSize squares, and with no horizontal rule the minus button sits at
		// the parent's left edge.
		LayoutParams leftParams = new LayoutParams(imgSize, imgSize);
		leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(imgReduce, leftParams);

		// 中间的文字
		tvText = new TextView(context);
		tvText.setText(text);
		tvText.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
		tvText.setTextColor(Color.parseColor("#000000"));
		LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The label is centred in the whole layout, not between the buttons, so a long label can
		// run underneath them.
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(tvText, textParams);

		// 加号
		imgAdd = new ImageButton(context);
		imgAdd.setBackgroundResource(R.drawable.switch_button_click_bg_selector);
		imgAdd.setImageResource(R.drawable.add_tv);
		imgAdd.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imgAdd.setPadding(padding, padding, padding, padding);
		imgAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.add();
				}
			}
		});
		LayoutParams rightParams = new LayoutParams(imgSize, imgSize);
		// ALIGN_PARENT_RIGHT pins the plus button to the right edge, mirroring the minus button.
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(imgAdd, rightParams);
	}
}
