/*
 * Expandable list meant for device groups, holding copies of a nested device list and a list of
 * group names. Group and child counts are fixed at five, so the view asks for five groups of five
 * children whatever the stored data holds. Group views only switch their arrow icon with the
 * expanded state and child views bind no data. Tapping a child's relieve image builds a fresh
 * dialog and shows it.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.smarthome.base.bean.SuperDevice;

import java.util.ArrayList;
import java.util.List;

public class NeighborEPLAdapter extends BaseExpandableListAdapter {

	/**
	 * Outer index is the group, inner index the child; groupNames is meant to match it by index,
	 * though nothing enforces that.
	 */
	private List<List<SuperDevice>> listEditDevices = new ArrayList<>();
	private List<String> groupNames = new ArrayList<>();
	private Context context;
	private LayoutInflater inflater;
	private Dialog dialog;

	public NeighborEPLAdapter(Context context, List<List<SuperDevice>> listEditDevices, List<String> groupNames) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (listEditDevices != null) {
			this.listEditDevices.addAll(listEditDevices);
		}
		if (groupNames != null) {
			this.groupNames.addAll(groupNames);
		}
	}

	/**
	 * Replaces both lists; a null argument leaves the matching list empty.
	 */
	public synchronized void setList(List<List<SuperDevice>> listEditDevices, List<String> groupNames) {
		this.listEditDevices.clear();
		this.groupNames.clear();
		if (listEditDevices != null) {
			this.listEditDevices.addAll(listEditDevices);
		}
		if (groupNames != null) {
			this.groupNames.addAll(groupNames);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// Fixed count, independent of listEditDevices and groupNames.
		return 5;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 5;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Needs at least groupPosition + 1 stored groups, or get throws; with the fixed counts
		// that means five.
		return listEditDevices.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listEditDevices.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions; hasStableIds returning false tells the list not to rely on them
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		// Inflate and look up views only for a new row, keep them in the tag, and reuse them when
		// a row is recycled.
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.item_add_neighbor_group, parent, false);
			holder.mTvTitle = convertView.findViewById(R.id.tv_name);
			holder.mLlContent = convertView.findViewById(R.id.ll_content);
			holder.mImgArrow = convertView.findViewById(R.id.img_arrow);
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Only the arrow image differs between the branches; the background is the same selector
		// in both.
		if (isExpanded) {
			holder.mImgArrow.setImageResource(R.drawable.icon_arrow_01);
			holder.mLlContent.setBackground(context.getResources().getDrawable(R.drawable.selector_search_neighbor_item));
		} else {
			holder.mImgArrow.setImageResource(R.drawable.icon_arrow_02);
			holder.mLlContent.setBackground(context.getResources().getDrawable(R.drawable.selector_search_neighbor_item));
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.item_add_neighbor_child, parent, false);
			holder.imgRelieve = convertView.findViewById(R.id.img_relieve);
			// Attached only when the row is inflated and ignores the position, so every child
			// opens the same dialog.
			holder.imgRelieve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showDialog();
				}
			});
			convertView.setTag(holder);
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// Returned without binding any device data.
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private void showDialog () {
		// A new Dialog is created on every call, replacing the reference to the previous one.
		initDialog();
		dialog.show();
	}

	@SuppressLint("InflateParams")
	private void initDialog () {
		dialog = new Dialog(context, R.style.normalDialog);
		// Inflated with a null root because the Dialog supplies the parent when setContentView
		// runs.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_relieve_neighbor, null, false);

		dialog.setContentView(view);
	}

	private class ChildViewHolder {
		ImageView imgRelieve;
	}

	private static class GroupViewHolder {
		ImageView mImgArrow;
		TextView mTvTitle;
		View mViewDivider;
		LinearLayout mLlContent;
	}
}
