/*
 * A compound row view that inflates a fixed layout into itself, scales it with AutoUtils, and
 * fills a name label, a content label and a divider line from XML attributes read once in the
 * constructor. Afterwards only the content label can change, through the two setContentTv
 * overloads. The name text and the divider visibility stay as the attributes set them.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.R;
import at.smarthome.base.views.autolayout.AutoRelativeLayout;
import at.smarthome.base.views.autolayout.util.AutoUtils;

public class SimpleItemView extends AutoRelativeLayout {
	private TextView nameTv;
	private TextView contentTv;
	private String name;
	private String content;
	private View vLine;
	private boolean isShowLine = false;

	public SimpleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	public SimpleItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView(Context context, AttributeSet attrs) {
		View view = View.inflate(context, R.layout.layout_simple_item, this);
		AutoUtils.auto(SimpleItemView.this);
		nameTv = (TextView) view.findViewById(R.id.tv_settings_item_name);
		contentTv = (TextView) view.findViewById(R.id.tv_settings_item_content);
		vLine = view.findViewById(R.id.v_line);
		// The attributes are read with no default style, so only values given on the tag or in the
		// theme apply. The recycle in finally releases the TypedArray even if a read throws.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SimpleItemView, 0, 0);
		try {
			name = a.getString(R.styleable.SimpleItemView_simple_settings_name);
			content = a.getString(R.styleable.SimpleItemView_simple_settings_content);
			// A tag that omits the flag gets false, which hides the divider.
			isShowLine = a.getBoolean(R.styleable.SimpleItemView_simple_settings_is_show_line,false);
		} finally {
			a.recycle();
		}
		nameTv.setText(name);
		// The name label is disabled, so any disabled-state styling in the layout applies to it.
		nameTv.setEnabled(false);
		contentTv.setText(content);
		if(isShowLine){
			vLine.setVisibility(VISIBLE);
		}else{
			// INVISIBLE keeps the divider's space, unlike GONE, so the row is the same height
			// whether or not the line shows.
			vLine.setVisibility(INVISIBLE);
		}
	}

	public void setContentTv(final String content) {
		contentTv.setText(content);
	}

	/**
	 * Takes a string resource id, not a number to display.
	 */
	public void setContentTv(int res) {
		contentTv.setText(res);
	}
}
