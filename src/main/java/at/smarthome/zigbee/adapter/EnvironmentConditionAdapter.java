/*
 * Builds list rows for environment conditions, each with a readable condition type, an operator, a
 * value and a delete icon. setShowData supplies the table that maps a type command to its display
 * text and then refreshes the rows. getView binds one row through getShowString. Tapping the
 * delete icon reports the row position through DelCondition, and the caller removes the item and
 * calls setList.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.ConditionBean;
import at.smarthome.zigbee.bean.EnvironmentConditionBean;
import at.smarthome.zigbee.bean.OperatorBean;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentConditionAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The adapter owns this list. The constructor and setList copy the given items into it, so
	 * later changes to the caller's list do not affect the rows.
	 */
	private List<EnvironmentConditionBean> list = new ArrayList<EnvironmentConditionBean>();
	private LayoutInflater inflater;
	private ViewHolder holder;
	private List<ConditionBean> listConditionLeft;
	private List<OperatorBean> listOper;
	/**
	 * Optional. When it is null, taps on the delete icon are ignored.
	 */
	private DelCondition del;
	public void setDelCondition(DelCondition del){
		this.del = del;
	}
	public EnvironmentConditionAdapter(Context context, List<EnvironmentConditionBean> list){
		this.context = context; 
		inflater = LayoutInflater.from(context);
		if(list != null){
			this.list.addAll(list);
		}
	}
	
	/**
	 * 设置显示数据：条件和操作符的显示形式
	 */
	public void setShowData(List<ConditionBean> listConditionLeft, List<OperatorBean> listOper){
		this.listConditionLeft = listConditionLeft;
		this.listOper = listOper;
		notifyDataSetChanged();
	}
	
	public void setList(List<EnvironmentConditionBean> list){
		// setList clears the old items first and then adds the new ones. Passing null leaves the
		// list empty.
		this.list.clear();
		if(list != null){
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
	public View getView(final int position, View convertView, ViewGroup parent) { 
		if(convertView == null){
			convertView = inflater.inflate(R.layout.environment_condition_item_layout, parent, false);
			holder = new ViewHolder();
			holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_condition_left);
			holder.tvCondition = (TextView) convertView.findViewById(R.id.tv_condition);
			holder.tvRight = (TextView) convertView.findViewById(R.id.tv_condition_right);
			holder.imgDel = (ImageView) convertView.findViewById(R.id.ib_del);
			AutoUtils.autoSize(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		EnvironmentConditionBean ecb = list.get(position);
		holder.tvLeft.setText(getShowString(ecb.getEnvir_type()));
		holder.tvCondition.setText(ecb.getConditions());
		// Appending "" turns the value into text before it is set on the view.
		holder.tvRight.setText(ecb.getValue() + "");
		//添加删除监听事件
		holder.imgDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(del != null){ 
					del.delCondition(position);
				}
			}
		});
		return convertView;
	}
	static class ViewHolder{
		TextView tvLeft;
		TextView tvCondition;
		TextView tvRight;
		ImageView imgDel;
	}
	/**
	 * Returns the display text of the first ConditionBean whose command equals str. It returns an
	 * empty string when str is null or empty or when nothing matches.
	 */
	private String getShowString(String str){ 
		if(!TextUtils.isEmpty(str)){
			for (ConditionBean cb : listConditionLeft){
				if(str.equals(cb.getConditionCommand())){
					return cb.getConditionShow();
				} 
			}
	    } 
		return "";
	}

	/**
	 * The implementer receives the position of the tapped row.
	 */
	public interface DelCondition{
		public void delCondition(int position);
	}
}
