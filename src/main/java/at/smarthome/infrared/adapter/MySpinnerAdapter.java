/*
 * Spinner adapter for a list of mixed item types. It keeps its own copy of the items and fills the
 * same TextView layouts for both the closed spinner and its drop-down. Only OpenLockLogInfo items
 * (shown by uuid) and String items set text. The closed view gets fixed padding, and both views go
 * through AutoUtils.auto before they are returned.
 */
package at.smarthome.infrared.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infrared.bean.OpenLockLogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要用于接受不同类型对象进行数据绑定
 */
public class MySpinnerAdapter<T> extends BaseAdapter implements
		SpinnerAdapter {
	private Context context;
	private List<T> list = new ArrayList<T>();
	/**
	 * Layout for the closed spinner view. Its root must be a TextView because getMyView casts it.
	 */
	private int resId;
	/**
	 * Stays 0 until setDropDownViewResource is called, so that call must come before the drop-down
	 * first opens.
	 */
	private int dropDownViewId;
	private boolean needLeftPadding;

	public MySpinnerAdapter(Context context, int resid, List<T> list,boolean needLeftPadding) {
		this.context = context;
		if (list != null)
			this.list.addAll(list);
		this.resId = resid;
		this.needLeftPadding = needLeftPadding;
	}
	public MySpinnerAdapter(Context context, int resid, List<T> list) {
		this(context, resid, list,false);
	}

	public void setList(List<T> list) {
		this.list.clear();
		if (list != null)
			this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Top and bottom padding are always 30. Left padding is 48 when needLeftPadding is true
		// and 0 otherwise, for example (48, 30, 0, 30).
		TextView tv = (TextView) getMyView(position, convertView, parent, resId);
		int leftPaddig = 0;
		if(needLeftPadding){
			leftPaddig = 48;
		}
		tv.setPadding(leftPaddig,30,0,30);
		AutoUtils.auto(tv);
		return tv;
	}

	public void setDropDownViewResource(int resource) {
		this.dropDownViewId = resource;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = getMyView(position, convertView, parent, dropDownViewId);
		AutoUtils.auto(v);
		return v;
	}

	/**
	 * Reuses convertView when there is one and inflates res only when there is not. In both cases
	 * the root view is cast to TextView.
	 */
	private View getMyView(int position, View convertView, ViewGroup parent, int res) {

		View v;
		if(convertView == null)
			v= LayoutInflater.from(context).inflate(res, parent, false);
		else v =  convertView;

		TextView tv = (TextView) v;
		Object item = getItem(position);
		// Items of any other type leave the TextView's text as it was, which for a reused view is
		// the text of an earlier item.
		if (item instanceof OpenLockLogInfo) {
			OpenLockLogInfo ob = (OpenLockLogInfo) item;
			tv.setText(ob.uuid);
		} else if (item instanceof String) {
			String ob = (String) item;
			tv.setText(ob);
		}
		return v;
	}
}
