/*
 * Feeds an ExpandableListView of the user's villages. Each group is a list of VillageDetailBean
 * entries shown under the village name of its first entry, and each child is one membership with
 * its address and identity label. setList swaps in new groups together with the currently bound
 * VillageInfoBean. getChildView compares each entry against that bean to show either a selection
 * mark or an enter button. Tapping a child whose enter button is visible posts an EventInteger2 on
 * the default EventBus carrying the group and child positions.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.VillageDetailBean;
import at.gateway.aiyunjiayuan.db.EventInteger2;
import at.smarthome.base.db.VillageInfoBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VillageEPLAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<List<VillageDetailBean>> mVillageList =new ArrayList<>(); // 村的列表
    private VillageInfoBean mCurrentVillageInfoBean;// 当前村所在小区信息

    /**
     * Copies the outer list's groups, while the inner lists stay shared with the caller.
     * mCurrentVillageInfoBean stays null until setList is called, so no row is marked as current
     * before then.
     */
    public VillageEPLAdapter(Context context, List<List<VillageDetailBean>> mVillagesList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        mVillageList.addAll(mVillagesList);
    }

    /**
     * Synchronized on the adapter. It replaces all groups and the current village together, then
     * asks the list to redraw.
     */
    public synchronized void setList(List<List<VillageDetailBean>> villageDetailBeanList, VillageInfoBean currentVillageInfoBean) {
        mVillageList.clear();
        mVillageList.addAll(villageDetailBeanList);
        mCurrentVillageInfoBean = currentVillageInfoBean;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mVillageList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mVillageList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mVillageList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mVillageList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the index within their group, so different groups share ids.
        // hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_villiage_group, parent, false);
            holder.mTvVillageCode = (TextView) convertView.findViewById(R.id.tv_village_code);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Uses the first entry's village name, so every group must hold at least one entry or
        // get(0) throws.
        holder.mTvVillageCode.setText(mVillageList.get(groupPosition).get(0).getVillage_name());
        return convertView;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_village_child, parent, false);
            holder.mRlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holder.mImgSelect = (ImageView) convertView.findViewById(R.id.img_select);
            holder.mTvAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.mTvHouseholdType = (TextView) convertView.findViewById(R.id.tv_household_type);
            holder.tvEnter = (TextView) convertView.findViewById(R.id.tv_enter);
            holder.mTvTitle2 = (TextView) convertView.findViewById(R.id.tv_title2);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Reset first because the view may be recycled from a row where the button was hidden.
        // Later steps may hide it again.
        holder.tvEnter.setVisibility(View.VISIBLE);
        final VillageDetailBean villageDetailBean = mVillageList.get(groupPosition).get(childPosition);
        // The last child in a group gets a different background drawable from the other children.
        if (childPosition == mVillageList.get(groupPosition).size() - 1) {
            holder.mRlContent.setBackground(context.getResources().getDrawable(R.drawable.shape_buttom_18px_e9ebf3));
        } else {
            holder.mRlContent.setBackground(context.getResources().getDrawable(R.drawable.shape_0px_e9ebf3));
        }

        // A final copy so the listener reads the button's visibility at click time rather than at
        // bind time.
        final ChildViewHolder clickHolder = holder;
        holder.mRlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only rows that still offer the enter button react. The current village's row,
                // whose button is gone, ignores taps.
                if (clickHolder.tvEnter.getVisibility() == View.VISIBLE) {
                    EventBus.getDefault().post(new EventInteger2("MyVillageActivity", groupPosition, childPosition));
                }
            }
        });
        // User type "101" shows the building info and maps household_type codes 101 to 104 to
        // labels. Any other code leaves the label empty.
        if ("101".equals(villageDetailBean.getUser_type())) {
            holder.mTvTitle2.setText(context.getResources().getString(R.string.identity_));
            holder.mTvAddress.setText(villageDetailBean.getBuilding_info());
            String household_type = "";
            switch (villageDetailBean.getHousehold_type()) {
                case 101:
                    household_type = context.getResources().getString(R.string.household);
                    break;
                case 102:
                    household_type = context.getResources().getString(R.string.family_member);
                    break;
                case 103:
                    household_type = context.getResources().getString(R.string.visitor);
                    break;
                case 104:
                    household_type = context.getResources().getString(R.string.renter);
                    break;
            }
            holder.mTvHouseholdType.setText(household_type);
        } else if ("102".equals(villageDetailBean.getUser_type())) {
            holder.mTvTitle2.setText(context.getResources().getString(R.string.identity_));
            holder.mTvAddress.setText(villageDetailBean.getVillage_name());
            holder.mTvHouseholdType.setText(context.getResources().getString(R.string.tenement_person));
        } else if ("103".equals(villageDetailBean.getUser_type())) {
            holder.mTvTitle2.setText(context.getResources().getString(R.string.identity_));
            holder.mTvAddress.setText(villageDetailBean.getBuilding_info());
            String household_type = "";
            switch (villageDetailBean.getHousehold_type()) {
                case 101:
                    household_type = context.getResources().getString(R.string.merchant_owner);
                    break;
                case 102:
                    household_type = context.getResources().getString(R.string.merchant_manager);
                    break;
                case 103:
                    household_type = context.getResources().getString(R.string.merchant_server);
                    break;
            }
            holder.mTvHouseholdType.setText(household_type);
        }

        // Nothing is marked when no current village is set. A row matches when both building_code
        // and village_account equal the current ones. If the current village has no building code
        // but does have a visit_url and an account, a row matches when it has no building code and
        // the same account.
        if (mCurrentVillageInfoBean != null) {
            String building_code = mCurrentVillageInfoBean.getBuilding_code();
            String visit_url = mCurrentVillageInfoBean.getVisit_url();
            String village_account = mCurrentVillageInfoBean.getVillage_account();
            if (!TextUtils.isEmpty(building_code)) {
                if (building_code.equals(villageDetailBean.getBuilding_code())
                        && village_account.equals(villageDetailBean.getVillage_account())) {
                    holder.mImgSelect.setVisibility(View.VISIBLE);
                    holder.tvEnter.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(visit_url) && !TextUtils.isEmpty(village_account)) {
                if (TextUtils.isEmpty(villageDetailBean.getBuilding_code())) { // 大于1小区或多个楼盘
                    if (village_account.equals(villageDetailBean.getVillage_account())) {
                        holder.mImgSelect.setVisibility(View.VISIBLE);
                        holder.tvEnter.setVisibility(View.GONE);
                    }
                }
            }
            // This pass sets both outcomes for every row, so a recycled view never keeps an
            // earlier row's mark or hidden button. For example, with current building "B1" and
            // account "A", only the row with B1 and A is marked, and every other row shows enter.
            if (!TextUtils.isEmpty(building_code)) {// 当前绑定id不为空
                if (building_code.equals(villageDetailBean.getBuilding_code()) && village_account.equals(villageDetailBean.getVillage_account())) {// 楼盘id一致
                    holder.mImgSelect.setVisibility(View.VISIBLE);
                    holder.tvEnter.setVisibility(View.GONE);
                } else {
                    holder.mImgSelect.setVisibility(View.INVISIBLE);
                    holder.tvEnter.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(visit_url) && !TextUtils.isEmpty(village_account)) {//网址不为空 （大于1小区）小区账号不为空
                if (TextUtils.isEmpty(villageDetailBean.getBuilding_code())
                        && village_account.equals(villageDetailBean.getVillage_account())) { // 大于1小区或多个楼盘
                    holder.mImgSelect.setVisibility(View.VISIBLE);
                    holder.tvEnter.setVisibility(View.GONE);
                } else {
                    holder.mImgSelect.setVisibility(View.INVISIBLE);
                    holder.tvEnter.setVisibility(View.VISIBLE);
                }
            }
        }

        // A type "102" row keeps its enter button only when every entry in its group is type 102.
        // A single entry of any other type hides it. The loop also visits the row itself, which
        // matches, so that entry alone never hides the button.
        if ("102".equals(villageDetailBean.getUser_type())) {
            if (holder.tvEnter.getVisibility() == View.VISIBLE) {
                for (VillageDetailBean villageDetailBean1 : mVillageList.get(groupPosition)) {
                    if (!"102".equals(villageDetailBean1.getUser_type())) {
                        holder.tvEnter.setVisibility(View.GONE);
                    }
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns true for every child. Taps are handled by each row's own listener.
        return true;
    }

    private static class GroupViewHolder {
        TextView mTvVillageCode;
    }

    private class ChildViewHolder {
        ImageView mImgSelect;
        TextView mTvAddress, mTvTitle2, tvEnter, mTvHouseholdType;
        RelativeLayout mRlContent;
    }
}
