/*
 * Adapts grouped devices to a flat ListView by giving each group one header row and, when the
 * group is expanded, one extra row for every device after the first, which shares the header row.
 * getCount and getView walk listGroup in the same order with the same rule, so the row count and
 * the row contents stay in step. On each call getView finds the group and device for a position,
 * records the row kind in nowState and shows the header part, the device part or both. Clicking a
 * header flips that group's expand flag and calls notifyDataSetChanged, so the list recounts and
 * rebinds every row.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.GroupString;
import at.smarthome.base.bean.Devices;

import java.util.List;

public class NewEditDevicesAdapter extends BaseAdapter{
    /**
     * Indexed in parallel with listGroup: the devices of group i are listDevices.get(i), so both
     * lists must have the same length and order.
     */
    private List<List<Devices>> listDevices;
    private List<GroupString> listGroup;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Reassigned on every getView call to the holder of the row being bound, so it is only
     * meaningful during that call.
     */
    private ViewHolder holder ;
    /**
     * Row kinds stored in nowState: a device-only row, a collapsed header, or an expanded header
     * that also shows its group's first device.
     */
    private final int DEVICESITEM=0;
    private final int GROUPNOTEXPAND=1;
    private final int GROUPEXPAND=2;
    /**
     * Written by the lookup loop in getView and then read to choose which parts of the row layout
     * are visible.
     */
    int nowState=GROUPNOTEXPAND;
    class ViewHolder{
        TextView mGroupName;
        TextView mGroupCount;
        ImageView mGroupFloder;
        LinearLayout llGroupItem;
        LinearLayout llDeviceItem;
        LinearLayout llContain;
        ImageView imgLogo;
        ImageButton imgSwitch;
        TextView tvDeviceName;
        TextView tvState;
        ImageView imgLine;
        LinearLayout llTouch;
    }
    public NewEditDevicesAdapter(Context context, List<GroupString> listGroup, List<List<Devices>> listDevices) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.listGroup = listGroup;
        this.listDevices = listDevices ;
    }


    @Override
    public int getCount() {
        // One row per group plus every device after the first of expanded groups, since the first
        // device shares the header row, e.g. groups of 3 and 2 devices with only the first
        // expanded gives 2 + 2 = 4 rows.
        int total = listGroup.size();
        for (int i = 0; i < listGroup.size(); i++) {
            if (listGroup.get(i).isExpand()){
                total += Math.max(listDevices.get(i).size(), 1) - 1;
            }
        }
        return total;
    }

    @Override
    public Object getItem(int i) {
        // Both getItem and getItemId simply return the position, since rows are located by walking
        // the groups and not by stored items.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new row view is inflated and its child views are looked up once; a recycled view gets
        // its cached ViewHolder back from the tag instead.
        if (view==null){
            holder=new ViewHolder();
            view=inflater.inflate(R.layout.edit_devices_item,viewGroup,false);
            holder.mGroupName=(TextView) view.findViewById(R.id.group_name);
            holder.mGroupCount=(TextView) view.findViewById(R.id.group_count);
            holder.mGroupFloder=(ImageView) view.findViewById(R.id.group_floder);
            holder.llGroupItem=(LinearLayout)view.findViewById(R.id.ll_group_item);
            holder.llDeviceItem=(LinearLayout) view.findViewById(R.id.ll_type_dinuan);
            holder.llContain=(LinearLayout)view.findViewById(R.id.ll_contain);
            holder.imgLogo=(ImageView)view.findViewById(R.id.img_logo);
            holder.imgSwitch=(ImageButton) view.findViewById(R.id.img_switch);
            holder.tvDeviceName=(TextView)view.findViewById(R.id.tv_device_name);
            holder.tvState=(TextView) view.findViewById(R.id.tv_state);
            holder.imgLine=(ImageView) view.findViewById(R.id.line);
            holder.llTouch=(LinearLayout)view.findViewById(R.id.ll_touch);
            AutoUtils.autoSize(view);
            view.setTag(holder);
        }else {
            holder=(ViewHolder) view.getTag();
        }
        GroupString gs = null;
        int temp = 0 ;
        // The label lets a match end both loops at once; each row that is passed over decrements
        // position, so it counts down to zero at the target row. E.g. with group A expanded with 3
        // devices and group B collapsed, position 3 takes three steps through A's devices (3, 2,
        // 1, ending at 0) and then stops on B's header.
        next:
        for (int i = 0; i < listGroup.size(); i++) {
            GroupString group = listGroup.get(i);
            // An expanded group with no devices takes the single header row below, matching
            // getCount.
            if (group.isExpand() && !listDevices.get(i).isEmpty()){
                for (int j = 0; j < listDevices.get(i).size(); j++) {
                    if (position == 0) {
                        // Only the first device of an expanded group lands here, so its name fills
                        // the device part of the header row.
                        if (j == 0) {
                            nowState=GROUPEXPAND;
                            gs = group;
                            Devices devices = listDevices.get(i).get(j);
                            holder.tvDeviceName.setText(devices.getDevicesName());
                            // The group index is kept so the header can show that group's device
                            // count.
                            temp=i;
                            break next;
                        }
                        // Later devices of the group get a device-only row; gs stays null because
                        // no header is shown.
                        nowState=DEVICESITEM;
                        Devices devices = listDevices.get(i).get(j);
                        holder.tvDeviceName.setText(devices.getDevicesName());
                        break next;
                    } else {
                        position--;
                    }
                }
            }else{
                // A collapsed or empty group takes exactly one row, its header.
                if (position == 0){
                    nowState=GROUPNOTEXPAND;
                    gs = group;
                    temp=i;
                    break next;
                }else{
                    position--;
                }
            }
        }
        // Copied to a final local so the click listener can capture it; on device-only rows it is
        // null, and there the header part that carries the listener is hidden.
        final GroupString groupString = gs;
        if (nowState==DEVICESITEM){
            holder.llGroupItem.setVisibility(View.GONE);
            holder.llDeviceItem.setVisibility(View.VISIBLE);
        }else if (nowState==GROUPNOTEXPAND){
            holder.llDeviceItem.setVisibility(View.GONE);
            holder.llGroupItem.setVisibility(View.VISIBLE);
            holder.mGroupFloder.setImageResource(R.drawable.icon_arrow_02);
            if (gs != null) {
                holder.mGroupName.setText(gs.getGroupString());
            }
            // The count is the full size of the group's device list, e.g. "(3)" for three devices,
            // whether or not the group is expanded.
            holder.mGroupCount.setText("("+listDevices.get(temp).size()+")");
        }else if (nowState==GROUPEXPAND){
            holder.llGroupItem.setVisibility(View.VISIBLE);
            holder.llDeviceItem.setVisibility(View.VISIBLE);
            holder.mGroupFloder.setImageResource(R.drawable.icon_arrow_01);
            holder.mGroupName.setText(groupString.getGroupString());
            holder.mGroupCount.setText("("+listDevices.get(temp).size()+")");
        }

        // The listener is set again on every bind because views are recycled, so it always toggles
        // the group of the row being shown.
        holder.llGroupItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupString.setExpand(!groupString.isExpand());
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
