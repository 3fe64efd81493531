/*
 * Shows devices grouped by room in a RecyclerView as one flat sequence, where each group takes a
 * header row followed by one row per device, and lets the user pick devices by tapping them.
 * getItemCount, getItemViewType and onBindViewHolder each rebuild that layout from the group sizes
 * on every call instead of storing it. Selection is kept on each device bean through its choice
 * flag. The ChoiseDevicesInter listener must accept a device before it counts as chosen, and it is
 * told when a device is dropped. listRoom supplies the header titles and is indexed in step with
 * the groups.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.ChoiseDevicesInter;

import java.util.ArrayList;
import java.util.List;

public class ChoiseLightDeviceExpandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The adapter's own outer list; the inner device lists and beans are shared with the caller,
     * so choice flags set here are seen there too.
     */
    private List<List<SuperDevice>> list = new ArrayList<List<SuperDevice>>();
    /**
     * View type values returned by getItemViewType and tested in onCreateViewHolder; any value
     * other than PARENT_TYPE gets a device row.
     */
    public static final int PARENT_TYPE = 0X1;  //父类型
    public static final int CHIRLD_TYPE = 0X2; //子类型
    private List<String> listRoom;
    private ChoiseDevicesInter listener;
    public ChoiseLightDeviceExpandAdapter(List<List<SuperDevice>> list,Context context,List<String> listRoom,ChoiseDevicesInter listener) {
        if (list != null) {
            this.list.addAll(list);
        }
        this.listRoom = listRoom;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == PARENT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choise_light_expandadapter_group_item_layout,parent,false);
             holder = new GroupViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zigbee_device_add,parent,false);
            holder = new ChildViewHolder(view);
        }
        return holder;
    }
    /**
     * Replaces the groups and redraws every row; a null list leaves the adapter empty.
     * Synchronized on the adapter instance.
     */
    public synchronized void setList(List<List<SuperDevice>> list,RecyclerView mR) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header positions are running totals of one plus each earlier group's size. With groups
        // of 2 and 3 devices they are 0 and 3, so indexOf turns position 3 into group 1 and the
        // title listRoom.get(1). listRoom must hold at least one entry per group.
        if (holder instanceof  GroupViewHolder) {
            List<Integer> listParent = new ArrayList<>();
            int sum = 0 ;
            for(int i = 0 ; i < list.size(); i++) {
                listParent.add(sum);
                sum++;
                sum+=list.get(i).size();
            }
            ((GroupViewHolder)holder).tvRoomName.setText(listRoom.get(listParent.indexOf(position)));
        }else if (holder instanceof  ChildViewHolder) {
            // Walks the same layout, counting each header and then each device until the count
            // reaches position. With group sizes 2 and 3, position 4 is reached at the first
            // device of the second group, which gives group 1, child 0. If the position is never
            // reached, both indexes stay 0.
            int sum = -1 ;
            int groupPosition = 0;
            int childPosition = 0;
            for(int i = 0 ; i < list.size(); i++) {
                sum ++;
                boolean flag = false;
                for(int j = 0; j < list.get(i).size(); j++) {
                    sum++;
                    if(sum == position){
                        groupPosition = i;
                        childPosition = j;
                        flag = true;
                        break;
                    }
                }
                if(flag) {
                    break;
                }
            }
            final SuperDevice dev = list.get(groupPosition).get(childPosition);
            ((ChildViewHolder)holder).tvDeviceName.setText(dev.getDevicesName());
            ((ChildViewHolder)holder).tvDeviceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // flag holds the new state: true when the tap selects the device, false when
                    // it deselects it.
                    boolean flag = false;
                    if(dev.isMcChoiseFlag()) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                    // The pressed background is shown at once, before the listener decides.
                    if(flag) {
                        ((ChildViewHolder)holder).tvDeviceName.setBackgroundResource(R.drawable.shape_device_pressed_radius);
                    }else {
                        ((ChildViewHolder)holder).tvDeviceName.setBackgroundResource(R.drawable.shape_device_normal_radius);
                    }
                    if(flag){
                        // A refused device is shown unselected again and its flag stays false.
                        if(!listener.checkDevices(dev)) {
                            ((ChildViewHolder)holder).tvDeviceName.setBackgroundResource(R.drawable.shape_device_normal_radius);
                            dev.setMcChoiseFlag(false);
                        } else {
                            dev.setMcChoiseFlag(true);
                        }
                    }else{
                        // Deselection is reported to the listener before the flag is cleared.
                        listener.removeDevices(dev);
                        dev.setMcChoiseFlag(false);
                    }
                }
            });
            // Holders are reused across positions, so the background must be set from the bean's
            // flag on every bind, not only on taps.
            if(dev.isMcChoiseFlag()) {
                ((ChildViewHolder)holder).tvDeviceName.setBackgroundResource(R.drawable.shape_device_pressed_radius);
            } else {
                ((ChildViewHolder)holder).tvDeviceName.setBackgroundResource(R.drawable.shape_device_normal_radius);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        List<Integer> listParent = new ArrayList<>();
        int sum = 0 ;
        for(int i = 0 ; i < list.size(); i++) {
            listParent.add(sum);
            sum++;
            sum+=list.get(i).size();
        }
        // Header positions are rebuilt and scanned on every call, so the cost grows with the
        // number of groups.
        if(listParent.contains(position)) {
            return PARENT_TYPE;
        } else {
            return CHIRLD_TYPE;
        }
    }

    @Override
    public int getItemCount() {
        // Each group adds one header row plus its devices, so sizes 2 and 3 give 7 rows; an empty
        // group still adds its header.
        int sum = 0 ;
        for(int i = 0 ; i < list.size(); i++) {
            sum++;
            sum+=list.get(i).size();
        }
        return sum;
    }
    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView tvRoomName;
        public GroupViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvRoomName = itemView.findViewById(R.id.tv_roomname);
        }
    }
    class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView tvDeviceName;
        public ChildViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvDeviceName = itemView.findViewById(R.id.tv_devices_name);
        }
    }
}
