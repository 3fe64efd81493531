/*
 * Shows each household member's name, phone and kind, and maps the numeric type string to a string
 * resource through TYPES. setList copies the members into the adapter's list and redraws. A tap
 * starts PersonDetailInfoActivity with the extra key "person_code".
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.FamilyManageBean;
import at.gateway.aiyunjiayuan.ui.activity.PersonDetailInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of the household with their kind (type 101 householder, 102 family member, 103
 * visitor, 104 renter) and phone; a row opens the member's own details by person_code.
 */
public class FamilyManageRVAdapter extends RecyclerView.Adapter<FamilyManageRVAdapter.ViewHolder> {
    /**
     * Indexed by type minus 101, so the order must stay householder, family member, visitor,
     * renter.
     */
    private static final int[] TYPES = {R.string.household, R.string.family_member, R.string.visitor, R.string.renter};
    private final Activity mContext;
    private final List<FamilyManageBean> list = new ArrayList<>();

    public FamilyManageRVAdapter(Activity context) {
        this.mContext = context;
    }

    public void setList(List<FamilyManageBean> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rv_family_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FamilyManageBean member = list.get(position);
        holder.tvName.setText(member.getName());
        holder.tvPhone.setText(member.getMobile());
        int type;
        try {
            // "103" gives index 2, the visitor text. A null or non-numeric type throws
            // NumberFormatException and becomes -1.
            type = Integer.parseInt(member.getType()) - 101;
        } catch (NumberFormatException e) {
            type = -1;
        }
        // Indexes outside 0 to 3, such as -1 or index 4 from a type of 105, show an empty kind.
        holder.tvType.setText(type >= 0 && type < TYPES.length ? mContext.getString(TYPES[type]) : "");
        // The lambda captures the bean itself, not the position, so it opens the member this row
        // was bound to.
        holder.itemView.setOnClickListener(v -> mContext.startActivity(new Intent(mContext, PersonDetailInfoActivity.class)
                .putExtra("person_code", member.getPerson_code())));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName, tvType, tvPhone;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvType = itemView.findViewById(R.id.tv_type);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            AutoUtils.autoSize(itemView);
        }
    }
}
