/*
 * Feeds a Spinner from its own copy of a list. It inflates one layout for the closed view and
 * another for the drop-down rows. Both paths share getMyView, which needs the layout's root to be
 * a TextView and writes into it either an OpenLockLogInfo's uuid or a String item. The closed view
 * also gets fixed vertical padding and an optional left padding.
 */
package at.smarthome.infraredcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.bean.OpenLockLogInfo;

import java.util.ArrayList;
import java.util.List;

public class MySpinnerAdapter<T> extends BaseAdapter implements SpinnerAdapter {

	private int dropDownViewId;
	private Context context;
	/**
	 * Owned copy: the constructor and setList copy the given items, so later changes to the
	 * caller's list are not seen.
	 */
	private List<T> list = new ArrayList<>();
	private int resId;
	private boolean needLeftPadding;

	public MySpinnerAdapter(Context context, int resid, List<T> list,
			boolean needLeftPadding) {
		this.context = context;
		if (list != null) {
			this.list.addAll(list);
		}
		this.resId = resid;
		this.needLeftPadding = needLeftPadding;
	}

	public MySpinnerAdapter(Context context, int resid, List<T> list) {
		this(context, resid, list, false);
	}

	public void setList(List<T> list) {
		this.list.clear();
		if (list != null) {
			this.list.addAll(list);
		}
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
		View v = getMyView(position, convertView, parent, resId);
		int leftPadding = 0;
		if (needLeftPadding) {
			// With needLeftPadding set, the closed view gets 48 on the left and 30 at top and
			// bottom before AutoUtils.auto runs. Otherwise the left padding is 0.
			leftPadding = 48;
		}
		v.setPadding(leftPadding, 30, 0, 30);
		AutoUtils.auto(v);
		return v;
	}

	public void setDropDownViewResource(int resource) {
		// Stored for getDropDownView. Until this is called, the id stays 0.
		dropDownViewId = resource;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		View v = getMyView(position, convertView, parent, dropDownViewId);
		AutoUtils.auto(v);
		return v;
	}

	private View getMyView(int position, View convertView, ViewGroup parent,
			int res) {
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(res, parent, false);
		} else {
			view = convertView;
		}
		// The cast throws ClassCastException if the layout root is not a TextView.
		TextView text = (TextView)view;
		Object obj = getItem(position);
		// Items of any other type leave the text unchanged, so a reused view keeps its earlier
		// label.
		if (obj instanceof OpenLockLogInfo) {
			OpenLockLogInfo ob = (OpenLockLogInfo) obj;
			text.setText(ob.uuid);
		}else if (obj instanceof String) {
			String ob = (String) obj;
			text.setText(ob);
		}
		return view;
	}
}
