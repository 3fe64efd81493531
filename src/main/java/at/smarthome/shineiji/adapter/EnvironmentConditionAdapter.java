/*
 * Lists environment conditions, each row showing a sensor label, a comparison and a value, with a
 * delete icon. The label is found by matching the bean's envir_type against the condition commands
 * supplied through setShowData, so setShowData must run before any row is drawn. A tap on the
 * delete icon only reports the row position to the DelCondition callback and leaves the actual
 * removal to that callback.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.ConditionBean;
import at.smarthome.shineiji.bean.EnvironmentConditionBean;
import at.smarthome.shineiji.bean.OperatorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 环境条件的适配器
 */
public class EnvironmentConditionAdapter extends BaseAdapter {
    /**
     * Private copy of the caller's list; setList clears and refills it, so later changes to the
     * caller's list are not seen here.
     */
    private List<EnvironmentConditionBean> list = new ArrayList<>();
    private List<ConditionBean> listConditionLeft;
    private List<OperatorBean> listOper;
    private LayoutInflater inflater;
    private Context context;
    private ViewHolder holder;
    private DelCondition del;

    public void setDelCondition(DelCondition del) {
        this.del = del;
    }

    public EnvironmentConditionAdapter(Context context, List<EnvironmentConditionBean> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (list != null) {
            this.list.addAll(list);
        }
    }

    /**
     * Supplies the lookup tables used when rows are drawn, then redraws with them.
     */
    public void setShowData(List<ConditionBean> listConditionLeft, List<OperatorBean> listOper) {
        this.listConditionLeft = listConditionLeft;
        this.listOper = listOper;
        notifyDataSetChanged();
    }

    public void setList(List<EnvironmentConditionBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.environment_condition_item_layout, parent, false);
            holder = new ViewHolder();
            holder.tvLeft = (TextView) convertView.findViewById(R.id.tv_condition_left);
            holder.tvCondition = (TextView) convertView.findViewById(R.id.tv_condition);
            holder.tvRight = (TextView) convertView.findViewById(R.id.tv_condition_right);
            holder.imgDel = (ImageView) convertView.findViewById(R.id.ib_del);
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EnvironmentConditionBean ecb = list.get(position);
        holder.tvLeft.setText(getShowString(ecb.getEnvir_type()));
        holder.tvCondition.setText(ecb.getConditions());
        // Concatenating with an empty string hands setText text rather than the raw value.
        holder.tvRight.setText(ecb.getValue() + "");
        // A new listener on each bind captures this call's position, so a recycled delete icon
        // reports the row it now shows; nothing happens if no DelCondition is set.
        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (del != null) {
                    del.delCondition(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Returns the display text of the first ConditionBean whose command equals str, or an empty
     * string when none matches; listConditionLeft must not be null when this runs.
     */
    private String getShowString(String str) {
        for (ConditionBean cb : listConditionLeft) {
            if (str.equals(cb.getConditionCommand())) {
                return cb.getConditionShow();
            }
        }
        return "";
    }

    static class ViewHolder {
        TextView tvLeft;
        TextView tvCondition;
        TextView tvRight;
        ImageView imgDel;
    }

   public interface DelCondition{
        void delCondition(int position);
    }
}
