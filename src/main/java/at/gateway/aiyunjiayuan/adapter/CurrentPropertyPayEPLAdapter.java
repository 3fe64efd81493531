/*
 * Backs an expandable list of bills: each group is one list of BillListBean rows, headed by the
 * bill type of its first row, and each child is a checkable bill row. The selection is kept in
 * selectedGroups as "group-child" position strings. Tapping a row toggles it and, depending on the
 * current flag, bill type, month and related id, spreads the change to other rows that share a
 * source code, building code, renter or related id. After every selection change the keys are
 * copied into selectedList, posted on the EventBus as an EventList tagged for the current-bill or
 * advance-payment fragment, and the list is redrawn. setList replaces the data and clears the
 * selection, setAllCheck selects or clears every row, and header and amount taps go to the
 * listener from setOnItemClickListener, which must be set before the user taps.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.BillListBean;
import at.gateway.aiyunjiayuan.db.EventList;
import at.gateway.aiyunjiayuan.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CurrentPropertyPayEPLAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Outer list owned by the adapter; setList empties it and refills it with the caller's inner
     * lists.
     */
    private List<List<BillListBean>> groupList = new ArrayList<>();
    /**
     * Holds keys like "0-2" (group 0, child 2). They are positions, not bean identities, so they
     * only stay meaningful while groupList keeps its layout, which is why setList clears them.
     */
    private HashSet selectedGroups = new HashSet();
    /**
     * String copy of selectedGroups, rebuilt just before each EventBus post; its order follows
     * HashSet iteration, not list position.
     */
    private List<String> selectedList = new ArrayList<>();
    private String mCurrentDate;
    private boolean allCheck = false;

    /**
     * Chooses current-bill mode (true) or advance-payment mode (false); it changes both the tap
     * cascade rules and the row texts.
     */
    private boolean current;

    public CurrentPropertyPayEPLAdapter(Context context, boolean current) {
        this.context = context;
        this.current = current;
        this.inflater = LayoutInflater.from(context);
        // mCurrentDate is filled in as "yyyy-MM" only in advance mode; in current mode it stays
        // null.
        if (!current) {
            Date date = new Date();
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
            mCurrentDate = sDateFormat.format(date);
        }
    }

    /**
     * The groupchildposition check runs against the selection as it stands before the reset. If
     * that key is already selected, the existing selectedList is posted again under the tag for
     * the new current value.
     */
    public void setList(List<List<BillListBean>> groupList, String groupchildposition, boolean current) {
        if (!TextUtils.isEmpty(groupchildposition)) {
            if (selectedGroups.contains(groupchildposition)) {
                EventBus.getDefault().post(new EventList(current ? "CurrentPropertyPayFragment" : "AdvancePropertyPayFragment", selectedList));
            } else {
                selectedGroups.add(groupchildposition);
            }
        }
        allCheck = false;
        this.groupList.clear();
        // The selection is emptied on every call, including any key added just above, because old
        // positions would point at other rows in the new data. selectedList is not cleared here;
        // it is rebuilt on the next row tap or setAllCheck.
        selectedGroups.clear();
        // addAll copies the inner list references, so later changes to the caller's outer list do
        // not reach the adapter, but the inner lists are shared.
        this.groupList.addAll(groupList);
        this.current = current;
        notifyDataSetChanged();
    }

    public void setAllCheck(boolean allCheck) {
        // Selecting all adds one key per row, e.g. groups of sizes 2 and 1 give "0-0", "0-1" and
        // "1-0". Clearing drops every key.
        if (allCheck) {
            for (int i = 0; i < this.groupList.size(); i++) {
                for (int j = 0; j < this.groupList.get(i).size(); j++) {
                    selectedGroups.add(i + "-" + j);
                }
            }
        } else {
            selectedGroups.clear();
        }
        selectedList.clear();
        for (Object selectedGroup : selectedGroups) {
            selectedList.add(selectedGroup + "");
        }
        // The same tag rule as a row tap, so the fragment receives the full selection whether it
        // came from select-all or a single tap.
        EventBus.getDefault().post(new EventList(current ? "CurrentPropertyPayFragment" : "AdvancePropertyPayFragment", selectedList));
        notifyDataSetChanged();
    }

    /**
     * 获取分组的个数
     *
     * @return 返回分组的个数
     */
    @Override
    public int getGroupCount() {
        // Each inner list is one group, so the group count is the size of the outer list.
        return groupList.size();
    }

    /**
     * 获取某个分组中的子项的个数
     *
     * @param groupPosition 当前分组的位置
     * @return 返回组里面的子元素个数
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return groupList.get(groupPosition).size();
    }

    /**
     * 获取某个分组的数据
     *
     * @param groupPosition 当前分组的位置
     * @return 返回组
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    /**
     * 获取某个分组中某个子项的数据
     *
     * @param groupPosition 当前分组的位置
     * @param childPosition 当前子项的位置
     * @return 返回子项
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).get(childPosition);
    }

    /**
     * 获取某个分组的id
     *
     * @param groupPosition 当前分组的位置
     * @return 返回组的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions: a child id is only childPosition, so children at the same index
        // in different groups share an id, consistent with hasStableIds returning false.
        return groupPosition;
    }

    /**
     * 获取某个分组中某个子项的id
     *
     * @param groupPosition 当前分组的位置
     * @param childPosition 当前子项的位置
     * @return 返回组中子项的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 当数据改变时是否稳定
     *
     * @return true为能稳定返回子项和组的id, false为不能稳定，不能则表示每个id都是独一无二的
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 获取对应的分组对象所显示的视图
     *
     * @param groupPosition 当前组的位置
     * @param isExpanded    该组是展开状态还是伸缩状态 true为展开
     * @param convertView   重用已有的视图对象
     * @param parent        返回的视图对象始终依附于的视图组
     * @return 返回父列表显示的视图对象
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        //定义一个组视图类
        final GroupViewHolder holder;
        //判断如果组视图为空那么就定义一个组视图
        if (convertView == null) {
            //定义的组视图类
            holder = new GroupViewHolder();
            //初始化定义的组视图
            convertView = inflater.inflate(R.layout.item_epl_group_current_property_pay, parent, false);
            //组视图上的控件
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.mLlContent = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.mImgTitle = (ImageView) convertView.findViewById(R.id.img_title);
            //将组视图设置到组视图控件上
            convertView.setTag(holder);
            //自动适配屏幕
            AutoUtils.autoSize(convertView);
        } else {
            //获取保存在组视图中的控件类
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The header tap forwards the position and the expansion state captured at bind time. It
        // throws if no listener has been set.
        holder.mLlContent.setOnClickListener(v -> mOnItemClickListener.onItemClick(groupPosition, isExpanded));
        // The title comes from the first row, so every group must hold at least one row. A type
        // outside these five cases sets nothing, so a recycled view keeps the previous header's
        // title and icon.
        switch (groupList.get(groupPosition).get(0).getBill_type()) {
            case "101":
                holder.mTvTitle.setText(context.getString(R.string.car_rental));
                holder.mImgTitle.setImageResource(R.drawable.online_park_rent);
                break;
            case "103":
                holder.mTvTitle.setText(context.getString(R.string.property_fee_));
                holder.mImgTitle.setImageResource(R.drawable.online_property_fee);
                break;
            case "104":
                holder.mTvTitle.setText(context.getString(R.string.pressurization_charge));
                holder.mImgTitle.setImageResource(R.drawable.online_pressure_fee);
                break;
            case "105":
                holder.mTvTitle.setText(context.getString(R.string.parking_service_fee));
                holder.mImgTitle.setImageResource(R.drawable.online_service_charge);
                break;
            case "999":
                holder.mTvTitle.setText(context.getString(R.string.other_service_fee));
                holder.mImgTitle.setImageResource(R.drawable.online_park_rent);
                break;
        }
        return convertView;
    }

    /**
     * 获取显示指定组中的指定子元素数据的视图
     *
     * @param groupPosition 当前组的位置
     * @param childPosition 当前子项的位置
     * @param isLastChild   子项是否处于组中的最后一个
     * @param convertView   重用已有的视图(View)对象
     * @param parent        返回的视图(View)对象始终依附于的视图组
     * @return 返回一个视图对象
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflated rows cache their child views in a ChildViewHolder stored as the view tag.
        // Recycled rows reuse it, so every field below must be reset on each bind.
        final ChildViewHolder holder;

        if (convertView == null) {
            //定义的子视图ItemView类
            holder = new ChildViewHolder();
            //初始化定义的子视图ItemView
            convertView = inflater.inflate(R.layout.item_epl_child_current_property_pay, parent, false);
            //子视图上的控件
            holder.mRlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holder.mCbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mTvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            //将子视图设置到子视图控件上
            convertView.setTag(holder);
            //自动适配屏幕
            AutoUtils.autoSize(convertView);
        } else {
            //获取保存在子视图中的控件类
            holder = (ChildViewHolder) convertView.getTag();
        }
        // These values are captured at bind time for the tap listener below.
        String bill_source_code = groupList.get(groupPosition).get(childPosition).getBill_source_code();
        String billMonthText = groupList.get(groupPosition).get(childPosition).getBill_month();
        // The checkbox state is recomputed from the key set on every bind, because a recycled view
        // may still show another row's state.
        holder.mCbSelect.setChecked(selectedGroups.contains(groupPosition + "-" + childPosition));
        // An amount tap passes this row's remark to the listener.
        holder.mTvMoney.setOnClickListener(v -> mOnItemClickListener.onItemClick(groupList.get(groupPosition).get(childPosition).getRemark()));
        // A new listener is attached on each bind, so the positions it captures always match the
        // row now shown.
        holder.mRlContent.setOnClickListener(view -> {
            boolean isChecked;
            // isChecked is the state the tap moves to: true when the row was not yet selected.
            if (selectedGroups.contains(groupPosition + "-" + childPosition)) {
                isChecked = false;
            } else {
                isChecked = true;
            }
            if (current) {
                // In current mode a row without a bill month skips the month cascade entirely.
                if (TextUtils.isEmpty(billMonthText)) {
                    // With no related id only this row toggles. Otherwise every row in every group
                    // whose related id equals this one is added or removed together; rows whose
                    // related id is null never match.
                    if (TextUtils.isEmpty(groupList.get(groupPosition).get(childPosition).getBill_related_id())) {
                        if (isChecked) {
                            selectedGroups.add(groupPosition + "-" + childPosition);
                        } else {
                            selectedGroups.remove(groupPosition + "-" + childPosition);
                        }
                    } else {
                        Map<Integer, String> billRelatedMap = new HashMap<>();
                        String bill_related_id = groupList.get(groupPosition).get(childPosition).getBill_related_id();
                        for (int i = 0; i < groupList.size(); i++) {
                            for (int j = 0; j < groupList.get(i).size(); j++) {
                                if (bill_related_id.equals(groupList.get(i).get(j).getBill_related_id())) {
                                    if (isChecked) {
                                        selectedGroups.add(i + "-" + j);
                                    } else {
                                        selectedGroups.remove(i + "-" + j);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The clicked month becomes epoch milliseconds; an unparsable month yields 0
                    // (see dateParseLong).
                    long bill_month_long = dateParseLong(billMonthText);
                    // Parking rent (101) and parking service (105) cascade over rows in the same
                    // group with the same bill_source_code. In current mode a dated row of any
                    // other type besides 103 and 104 changes nothing, yet the event is still
                    // posted below.
                    if ("101".equals(groupList.get(groupPosition).get(childPosition).getBill_type()) ||
                            "105".equals(groupList.get(groupPosition).get(childPosition).getBill_type())) {
                        if (TextUtils.isEmpty(groupList.get(groupPosition).get(childPosition).getBill_related_id())) {
                            if (isChecked) {
                                // Selecting also selects every matching row whose month is not
                                // later than the clicked one, so earlier unpaid months come along.
                                // With months M1<M2<M3, tapping M2 selects M1 and M2.
                                for (int i = 0; i < groupList.get(groupPosition).size(); i++) {
                                    if (bill_source_code.equals(groupList.get(groupPosition).get(i).getBill_source_code())) {
                                        if (bill_month_long >= dateParseLong(groupList.get(groupPosition).get(i).getBill_month())) {
                                            selectedGroups.add(groupPosition + "-" + i);
                                        }
                                    }
                                }
                            } else {
                                // Deselecting removes every matching row whose month is not
                                // earlier than the clicked one. With M1 and M2 selected, tapping
                                // M2 removes M2 and M3 and keeps M1, so the selection of one code
                                // stays a run starting from the earliest month.
                                for (int i = 0; i < groupList.get(groupPosition).size(); i++) {
                                    if (bill_source_code.equals(groupList.get(groupPosition).get(i).getBill_source_code())) {
                                        if (bill_month_long <= dateParseLong(groupList.get(groupPosition).get(i).getBill_month())) {
                                            selectedGroups.remove(groupPosition + "-" + i);
                                        }
                                    }
                                }
                            }
                        } else {
                            // For the related-id case the map stores, per group index, the source
                            // code of the first row in that group carrying the same related id.
                            Map<Integer, String> billRelatedMap = new HashMap<>();
                            String bill_related_id = groupList.get(groupPosition).get(childPosition).getBill_related_id();
                            for (int i = 0; i < groupList.size(); i++) {
                                for (int j = 0; j < groupList.get(i).size(); j++) {
                                    if (bill_related_id.equals(groupList.get(i).get(j).getBill_related_id())) {
                                        billRelatedMap.put(i, groupList.get(i).get(j).getBill_source_code());
                                        // The break ends the scan of that group at its first
                                        // match, so each group contributes at most one code.
                                        break;
                                    }
                                }
                            }
                            // The month rule from above is then applied inside each of those
                            // groups, always using the clicked row's month as the bound.
                            for (Map.Entry<Integer, String> integerStringEntry : billRelatedMap.entrySet()) {
                                for (int i = 0; i < groupList.get(integerStringEntry.getKey()).size(); i++) {
                                    if (integerStringEntry.getValue().equals(groupList.get(integerStringEntry.getKey()).get(i).getBill_source_code())) {
                                        if (isChecked) {
                                            if (bill_month_long >= dateParseLong(groupList.get(integerStringEntry.getKey()).get(i).getBill_month())) {
                                                selectedGroups.add(integerStringEntry.getKey() + "-" + i);
                                            }
                                        } else {
                                            if (bill_month_long <= dateParseLong(groupList.get(integerStringEntry.getKey()).get(i).getBill_month())) {
                                                selectedGroups.remove(integerStringEntry.getKey() + "-" + i);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if ("103".equals(groupList.get(groupPosition).get(childPosition).getBill_type()) ||
                            "104".equals(groupList.get(groupPosition).get(childPosition).getBill_type())) {
                        // Property fee (103) and pressurization fee (104) cascade by building code
                        // instead of source code.
                        String building_code = groupList.get(groupPosition).get(childPosition).getBuilding_code();
                        // With no building code a toast is shown and the listener returns before
                        // the rebuild, so the selection is unchanged, nothing is posted and
                        // nothing is redrawn.
                        if (TextUtils.isEmpty(building_code)) {
                            ToastUtil.showToast(context, "无效的账单，请联系物业");
                            return;
                        }
                        if (TextUtils.isEmpty(groupList.get(groupPosition).get(childPosition).getBill_related_id())) {
                            if (isChecked) {
                                for (int i = 0; i < groupList.get(groupPosition).size(); i++) {
                                    if (building_code.equals(groupList.get(groupPosition).get(i).getBuilding_code())) {
                                        if (bill_month_long >= dateParseLong(groupList.get(groupPosition).get(i).getBill_month())) {
                                            selectedGroups.add(groupPosition + "-" + i);
                                        }
                                    }
                                }
                            } else {
                                for (int i = 0; i < groupList.get(groupPosition).size(); i++) {
                                    if (building_code.equals(groupList.get(groupPosition).get(i).getBuilding_code())) {
                                        if (bill_month_long <= dateParseLong(groupList.get(groupPosition).get(i).getBill_month())) {
                                            selectedGroups.remove(groupPosition + "-" + i);
                                        }
                                    }
                                }
                            }
                        } else {
                            // Same related-id scheme as for parking bills, but each group
                            // contributes the building code of its first row with a matching
                            // related id.
                            Map<Integer, String> billRelatedMap = new HashMap<>();
                            String bill_related_id = groupList.get(groupPosition).get(childPosition).getBill_related_id();
                            for (int i = 0; i < groupList.size(); i++) {
                                for (int j = 0; j < groupList.get(i).size(); j++) {
                                    if (bill_related_id.equals(groupList.get(i).get(j).getBill_related_id())) {
                                        billRelatedMap.put(i, groupList.get(i).get(j).getBuilding_code());
                                        break;
                                    }
                                }
                            }
                            for (Map.Entry<Integer, String> integerStringEntry : billRelatedMap.entrySet()) {
                                for (int i = 0; i < groupList.get(integerStringEntry.getKey()).size(); i++) {
                                    if (integerStringEntry.getValue().equals(groupList.get(integerStringEntry.getKey()).get(i).getBuilding_code())) {
                                        if (isChecked) {
                                            if (bill_month_long >= dateParseLong(groupList.get(integerStringEntry.getKey()).get(i).getBill_month())) {
                                                selectedGroups.add(integerStringEntry.getKey() + "-" + i);
                                            }
                                        } else {
                                            if (bill_month_long <= dateParseLong(groupList.get(integerStringEntry.getKey()).get(i).getBill_month())) {
                                                selectedGroups.remove(integerStringEntry.getKey() + "-" + i);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Advance mode has no empty-month branch: every tapped row is parsed, and a failed
                // parse gives 0.
                long bill_month_long = dateParseLong(billMonthText);
                // In advance mode, parking bills (101, 105) cascade by renter, so the tapped row's
                // renter must be non-null for equals to work.
                if ("101".equals(groupList.get(groupPosition).get(childPosition).getBill_type()) ||
                        "105".equals(groupList.get(groupPosition).get(childPosition).getBill_type())) {
                    String renter = groupList.get(groupPosition).get(childPosition).getRenter();
                    if (TextUtils.isEmpty(groupList.get(groupPosition).get(childPosition).getBill_related_id())) {
                        if (isChecked) {
                            for (int i = 0; i < groupList.get(groupPosition).size(); i++) {
                                if (renter.equals(groupList.get(groupPosition).get(i).getRenter())) {
                                    if (bill_month_long >= dateParseLong(groupList.get(groupPosition).get(i).getBill_month())) {
                                        selectedGroups.add(groupPosition + "-" + i);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < groupList.get(groupPosition).size(); i++) {
                                if (renter.equals(groupList.get(groupPosition).get(i).getRenter())) {
                                    if (bill_month_long <= dateParseLong(groupList.get(groupPosition).get(i).getBill_month())) {
                                        selectedGroups.remove(groupPosition + "-" + i);
                                    }
                                }
                            }
                        }
                    } else {
                        // For a related id, each group contributes the renter of its first row
                        // with that id, and the month rule then runs inside those groups.
                        Map<Integer, String> billRelatedMap = new HashMap<>();
                        String bill_related_id = groupList.get(groupPosition).get(childPosition).getBill_related_id();
                        for (int i = 0; i < groupList.size(); i++) {
                            for (int j = 0; j < groupList.get(i).size(); j++) {
                                if (bill_related_id.equals(groupList.get(i).get(j).getBill_related_id())) {
                                    billRelatedMap.put(i, groupList.get(i).get(j).getRenter());
                                    break;
                                }
                            }
                        }
                        for (Map.Entry<Integer, String> integerStringEntry : billRelatedMap.entrySet()) {
                            for (int i = 0; i < groupList.get(integerStringEntry.getKey()).size(); i++) {
                                if (integerStringEntry.getValue().equals(groupList.get(integerStringEntry.getKey()).get(i).getRenter())) {
                                    if (isChecked) {
                                        if (bill_month_long >= dateParseLong(groupList.get(integerStringEntry.getKey()).get(i).getBill_month())) {
                                            selectedGroups.add(integerStringEntry.getKey() + "-" + i);
                                        }
                                    } else {
                                        if (bill_month_long <= dateParseLong(groupList.get(integerStringEntry.getKey()).get(i).getBill_month())) {
                                            selectedGroups.remove(integerStringEntry.getKey() + "-" + i);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Every other type in advance mode cascades by building code within the tapped
                    // group, with no related-id handling and no empty check, so building_code must
                    // be non-null here.
                    String building_code = groupList.get(groupPosition).get(childPosition).getBuilding_code();
                    if (isChecked) {
                        for (int i = 0; i < groupList.get(groupPosition).size(); i++) {
                            if (building_code.equals(groupList.get(groupPosition).get(i).getBuilding_code())) {
                                if (bill_month_long >= dateParseLong(groupList.get(groupPosition).get(i).getBill_month())) {
                                    selectedGroups.add(groupPosition + "-" + i);
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < groupList.get(groupPosition).size(); i++) {
                            if (building_code.equals(groupList.get(groupPosition).get(i).getBuilding_code())) {
                                if (bill_month_long <= dateParseLong(groupList.get(groupPosition).get(i).getBill_month())) {
                                    selectedGroups.remove(groupPosition + "-" + i);
                                }
                            }
                        }
                    }
                }
            }
            // The posted list is rebuilt from the set after every tap, even when nothing changed;
            // each key is also logged.
            selectedList.clear();
            for (Object selectedGroup : selectedGroups) {
                selectedList.add(selectedGroup + "");
                Log.e("onCheckedChanged: ", "" + selectedGroup);
            }
            // notifyDataSetChanged redraws all rows, so cascaded rows in other groups update their
            // checkboxes too.
            EventBus.getDefault().post(new EventList(current ? "CurrentPropertyPayFragment" : "AdvancePropertyPayFragment", selectedList));
            notifyDataSetChanged();
        });
        // Current mode shows the lot or building, the month, the billing period and the source
        // code number.
        if (current) {
            //当月账单
            switch (groupList.get(groupPosition).get(childPosition).getBill_type()) {
                case "101":
                case "105":
                    // The month shown is the second hyphen field of bill_month (the "MM" of
                    // "yyyy-MM..."), so bill_month must contain a hyphen or split()[1] throws.
                    holder.mTvName.setText(groupList.get(groupPosition).get(childPosition).getPark_lot_name()
                            + context.getString(R.string.purchased_lots)
                            + groupList.get(groupPosition).get(childPosition).getBill_month().split("-")[1]
                            + context.getString(R.string.month_bill));
                    break;
                case "103":
                    holder.mTvName.setText((TextUtils.isEmpty(groupList.get(groupPosition).get(childPosition).getBuilding_name()) ? "" : groupList.get(groupPosition).get(childPosition).getBuilding_name()) + " "
                            + groupList.get(groupPosition).get(childPosition).getBill_month().split("-")[1]
                            + context.getString(R.string.month_bill));
                    break;
                case "104":
                    holder.mTvName.setText((TextUtils.isEmpty(groupList.get(groupPosition).get(childPosition).getBuilding_name()) ? "" : groupList.get(groupPosition).get(childPosition).getBuilding_name()) + " "
                            + groupList.get(groupPosition).get(childPosition).getBill_month().split("-")[1]
                            + context.getString(R.string.month_bill));
                    break;
                case "999":
                    holder.mTvName.setText((TextUtils.isEmpty(groupList.get(groupPosition).get(childPosition).getBuilding_name()) ? "" : groupList.get(groupPosition).get(childPosition).getBuilding_name()) + " "
                            + groupList.get(groupPosition).get(childPosition).getBill_month().split("-")[1]
                            + context.getString(R.string.month_bill));
                    break;
            }
            // Only when both dates exist, each is split into three hyphen fields and rejoined with
            // slashes, so "yyyy-mm-dd" becomes "yyyy/mm/dd" and the two are joined by a hyphen;
            // otherwise the text is cleared.
            holder.mTvTime.setText(!(TextUtils.isEmpty(groupList.get(groupPosition).get(childPosition).getBill_start_date()) ||
                    TextUtils.isEmpty(groupList.get(groupPosition).get(childPosition).getBill_end_date())) ?
                    groupList.get(groupPosition).get(childPosition).getBill_start_date().split("-")[0] + "/" +
                            groupList.get(groupPosition).get(childPosition).getBill_start_date().split("-")[1] + "/" +
                            groupList.get(groupPosition).get(childPosition).getBill_start_date().split("-")[2] + "-" +
                            groupList.get(groupPosition).get(childPosition).getBill_end_date().split("-")[0] + "/" +
                            groupList.get(groupPosition).get(childPosition).getBill_end_date().split("-")[1] + "/" +
                            groupList.get(groupPosition).get(childPosition).getBill_end_date().split("-")[2] : "");
            // The number line shows the bill_source_code after the localized label.
            holder.mTvNumber.setText(context.getString(R.string.number_) + groupList.get(groupPosition).get(childPosition).getBill_source_code());
        } else {
            //预缴账单
            switch (groupList.get(groupPosition).get(childPosition).getBill_type()) {
                case "101":
                    holder.mTvName.setText(groupList.get(groupPosition).
                            get(childPosition).getPark_lot_name()
                            + context.getString(R.string.purchased_lots_lease)
                            + groupList.get(groupPosition).get(childPosition).getBill_month().split("-")[1]
                            + context.getString(R.string.month_bill));
                    break;
                case "105":
                    holder.mTvName.setText(groupList.get(groupPosition).get(childPosition).getPark_lot_name()
                            + context.getString(R.string.purchased_lots_serve)
                            + groupList.get(groupPosition).get(childPosition).getBill_month().split("-")[1]
                            + context.getString(R.string.month_bill));
                    break;
                default:
                    holder.mTvName.setText((TextUtils.isEmpty(groupList.get(groupPosition).get(childPosition).getBuilding_name()) ? "" : groupList.get(groupPosition).get(childPosition).getBuilding_name()) + " "
                            + groupList.get(groupPosition).get(childPosition).getBill_month().split("-")[1]
                            + context.getString(R.string.month_bill));
                    break;
            }
            // Advance mode puts the date range in mTvNumber, joined by 至. When either date is
            // missing the text is not set, so a recycled view keeps the previous row's range;
            // mTvTime is never set in this mode.
            if (!TextUtils.isEmpty(groupList.get(groupPosition).get(childPosition).getBill_start_date()) &&
                    !TextUtils.isEmpty(groupList.get(groupPosition).get(childPosition).getBill_end_date())) {
                holder.mTvNumber.setText(groupList.get(groupPosition).get(childPosition).getBill_start_date() + "至" + groupList.get(groupPosition).get(childPosition).getBill_end_date());
            }
        }
        // The amount is shown as the bean returns it, prefixed with the yuan sign.
        holder.mTvMoney.setText("¥" + groupList.get(groupPosition).get(childPosition).getBill_amount());
        return convertView;
    }

    /**
     * Parses a "yyyy-MM-dd" string into epoch milliseconds using the default locale; on
     * ParseException it returns 0.
     */
    private long dateParseLong(String day) {
        //注意format的格式要与日期String的格式相匹配
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Because of the 0 default, a row whose month fails to parse counts as earlier than any
        // parsed month: a select cascade picks it up, and a deselect cascade skips it unless the
        // clicked month also failed.
        long time = 0;
        try {
            Date date = sdf.parse(day);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Returns the month after a "yyyy-MM" string; Calendar rolls December over to January of the
     * next year. An unparsable string leaves date null, and setTime then throws.
     */
    public String dateFormat(String datetime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        try {
            date = sdf.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        cl.add(Calendar.MONTH, 1);
        date = cl.getTime();
        return sdf.format(date);
    }

    /**
     * 指定位置的子项是否可选中
     *
     * @param groupPosition 当前组的位置
     * @param childPosition 当前子项的位置
     * @return 返回当组位置和子项位置能否交互 true能交互，false为不能交互
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, so the list lets child taps through.
        return true;
    }

    /**
     * Caches header views found once per inflated header and stored as its tag.
     */
    private static class GroupViewHolder {
        LinearLayout mLlContent;
        TextView mTvTitle;
        ImageView mImgTitle;
        View mViewDivider;
    }

    /**
     * Caches the views of one bill row so binds avoid repeated findViewById calls.
     */
    private class ChildViewHolder {
        RelativeLayout mRlContent;
        CheckBox mCbSelect;
        TextView mTvName;
        TextView mTvNumber;
        TextView mTvTime;
        TextView mTvMoney;
    }

    /**
     * Recyclerview Item点击事件实现
     */

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * Receives header taps (group position and whether it was expanded) and amount taps (the row's
     * remark).
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int groupPosition, boolean isExpanded);

        void onItemClick(String remark);
    }

    /**
     * Until this is called the listener is null, and a header or amount tap throws a
     * NullPointerException.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
