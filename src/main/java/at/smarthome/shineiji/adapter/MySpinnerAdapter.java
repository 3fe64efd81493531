/*
 * Spinner adapter that shows each list element as a single line of text, both in the closed
 * spinner and in its drop-down. getView and getDropDownView share getMyView, which inflates or
 * reuses a row and picks the text according to the element's type. The closed view adds padding,
 * and both views pass through AutoUtils scaling. The drop-down layout comes only from
 * setDropDownViewResource.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.bean.OpenLockLogInfo;
import at.smarthome.shineiji.bean.ConditionBean;
import at.smarthome.shineiji.bean.DevicesActionBean;
import at.smarthome.shineiji.bean.OperatorBean;

import java.util.ArrayList;
import java.util.List;

public class MySpinnerAdapter<T> extends BaseAdapter implements SpinnerAdapter
{
	/**
	 * The adapter keeps its own list. The constructor and setList copy elements into it, so later
	 * changes to the caller's list do not reach the adapter until setList is called again.
	 */
	private List<T> list = new ArrayList<T>();
	private int resId,dropDownViewId; //显示布局、下拉列表布局
	private Context context;
	
	private boolean needLeftPadding = false;
	
	/**
	 * 
	 * @param resid  显示时的布局
	 * @param needLeftPadding  显示的view是否需要左边距
	 */
	public MySpinnerAdapter(Context context, int resid, List<T> list,boolean needLeftPadding) 
	{
		super();
		this.context = context;
		
		if(list!=null)
		{
			this.list.addAll(list);
		}
		this.resId = resid;	
		
		this.needLeftPadding = needLeftPadding;
	}
	
	public MySpinnerAdapter(Context context, int resid, List<T> list) 
	{
	    this(context,resid,list,false);
	}

	/**
	 * 设置显示的列表
	 */
	public void setList(List<T> list) 
	{
		// Clearing before adding makes this a full replacement. A null list leaves the spinner
		// empty, and notifyDataSetChanged redraws it.
		this.list.clear();
		if(list!=null)
			this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() 
	{
		return list.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids are plain positions, so they do not stay tied to an element across setList calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view =getMyView(position,convertView,parent,resId);
		
		int w = 0;
		// The padding is 48 on the left only when requested, 30 above and below, and none on the
		// right. For example, needLeftPadding false gives (0, 30, 0, 30).
		if(needLeftPadding)
		{
			w = 48;
		}
		
		view.setPadding(w, 30, 0, 30);
		AutoUtils.auto(view);
		return view;
	}
	
	public void setDropDownViewResource(int resource)
    {
		dropDownViewId = resource;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		View view =getMyView(position,convertView,parent,dropDownViewId);
		AutoUtils.auto(view);
		return view;
	}

	private View getMyView(int position, View convertView, ViewGroup parent,int res)
	{
		View view;
		if(convertView==null)
			view = LayoutInflater.from(context).inflate(res, parent, false);
		else
			view = convertView;

		// The inflated layout's root view must itself be a TextView, because the whole row is cast
		// to one.
		final TextView text=(TextView)view;
		final Object obj = getItem(position);

		// The text comes from the first matching element type. An element of any other type sets
		// no text at all.
		if(obj instanceof Rooms)
		{
			Rooms r = (Rooms)obj;
			text.setText(r.getRoom_name());
		}
		else if(obj instanceof SuperDevice)
		{
			SuperDevice s = (SuperDevice)obj;
			text.setText(s.getDevicesName());
		}
		else if(obj instanceof SuperScene)
		{
			SuperScene ss = (SuperScene)obj;
			
			text.setText(ss.getControl_name());
		}
		else if(obj instanceof DevicesActionBean)
		{
			DevicesActionBean dab = (DevicesActionBean)obj;
			text.setText(dab.getShowCommand());
		}
		else if(obj instanceof ConditionBean)
		{
			ConditionBean cb = (ConditionBean)obj;
			text.setText(cb.getConditionShow());
		}
		else if(obj instanceof OperatorBean)
		{
			OperatorBean ob = (OperatorBean)obj;
			text.setText(ob.getOper());
		}
		else if(obj instanceof OpenLockLogInfo)
		{
			OpenLockLogInfo ob = (OpenLockLogInfo)obj;
			text.setText(ob.uuid);
		}
		else if(obj instanceof String)
		{
			String ob = (String)obj;
			text.setText(ob);
		}

		return view;
	}





}
