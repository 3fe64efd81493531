/*
 * Lays out devices room by room in one flat RecyclerView list: each group in list takes one header
 * row, showing the room name from listRoom at the same index, followed by one row per device. No
 * position index is stored, so getItemCount, getItemViewType and onBindViewHolder each recompute
 * the flat positions by walking the groups. Tapping a device row toggles a selection flag kept on
 * the SuperDevice itself. The adapter asks ChoiseDevicesInter to accept a new selection or to
 * remove a cleared one, and the row background follows that flag.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.ChoiseDevicesInter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择智能灯具的时使用的ExpandableAdapter
 */
public class ChoiseLightDeviceExpandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The outer list is copied on construction and in setList, but the inner per-room lists are
     * shared with the caller; listRoom must line up with it by index.
     */
    private List<List<SuperDevice>> list = new ArrayList<>();
    private List<String> listRoom;
    private ChoiseDevicesInter listener;
    public static final int PARENT_TYPE = 1;
    public static final int CHIRLD_TYPE = 2;


    public ChoiseLightDeviceExpandAdapter(List<List<SuperDevice>> list, Context context, List<String> listRoom, ChoiseDevicesInter listener) {
        if (list != null) {
            this.list.addAll(list);
        }
        this.listRoom = listRoom;
        this.listener = listener;
    }

    /**
     * Clears and refills the outer copy, so a null list leaves no rows, then redraws everything.
     */
    public synchronized void setList(List<List<SuperDevice>> list, RecyclerView recyclerView) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == PARENT_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choise_light_expandadapter_group_item_layout, parent, false);
            holder = new GroupViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shineiji_device_add, parent, false);
            holder = new ChildViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupViewHolder) {
            // Header positions are running totals: for room sizes [2, 0, 3] the headers sit at 0,
            // 3 and 4. The index of position in that list is the room index, so listRoom needs one
            // entry per group.
            List<Integer> listParent = new ArrayList<>();
            int sum = 0;
            for (int i = 0; i < list.size(); i++) {
                listParent.add(sum);
                sum = sum + 1;
                sum = sum + list.get(i).size();
            }
            ((GroupViewHolder) holder).tvRoomName.setText(listRoom.get(listParent.indexOf(position)));
        } else if (holder instanceof ChildViewHolder) {
            // Walks the flat positions with loc, one step for each header and each device, until
            // it reaches position. For sizes [2, 0, 3] and position 6, the headers are at 0, 3 and
            // 4 and the devices at 1, 2, 5, 6 and 7, which gives group 2, child 1.
            int loc = -1;
            int groupPosition = 0;
            int childPosition = 0;
            out:
            for (int i = 0; i < list.size(); i++) {
                loc = loc + 1;
                for (int j = 0; j < list.get(i).size(); j++) {
                    loc = loc + 1;
                    if (loc == position) {
                        groupPosition = i;
                        childPosition = j;
                        break out;
                    }

                }
            }
            final SuperDevice dev = list.get(groupPosition).get(childPosition);
            ((ChildViewHolder) holder).tvDeviceName.setText(dev.getDevicesName());
            ((ChildViewHolder) holder).tvDeviceName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // flag is true when the device is not yet selected, so this tap selects it;
                    // the background changes right away and is reverted if the listener refuses.
                    boolean flag = true;
                    if (dev.isMcChoiseFlag()) {
                        flag = false;
                    }
                    if (flag) {
                        ((ChildViewHolder) holder).tvDeviceName.setBackgroundResource(R.drawable.shape_device_pressed_radius);
                    } else {
                        ((ChildViewHolder) holder).tvDeviceName.setBackgroundResource(R.drawable.shape_device_normal_radius);
                    }
                    if (flag) {
                        // checkDevices decides whether the selection is allowed; on refusal the
                        // device stays unselected and its background goes back to normal.
                        if (!listener.checkDevices(dev)) {
                            ((ChildViewHolder) holder).tvDeviceName.setBackgroundResource(R.drawable.shape_device_normal_radius);
                            dev.setMcChoiseFlag(false);
                        } else {
                            dev.setMcChoiseFlag(true);
                        }

                    } else {
                        // On deselect, the listener drops the device before the flag is cleared.
                        listener.removeDevices(dev);
                        dev.setMcChoiseFlag(false);
                    }
                }
            });

            // The background is set from the stored flag on every bind, because a recycled holder
            // may carry the previous device's highlight.
            if (dev.isMcChoiseFlag()) {
                ((ChildViewHolder) holder).tvDeviceName.setBackgroundResource(R.drawable.shape_device_pressed_radius);
            } else {
                ((ChildViewHolder) holder).tvDeviceName.setBackgroundResource(R.drawable.shape_device_normal_radius);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the same running totals as onBindViewHolder: a position equal to any header offset
        // is a header, and every other position is a device.
        List<Integer> listParent = new ArrayList<>();
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            listParent.add(sum);
            sum = sum + 1;
            sum = sum + list.get(i).size();
        }
        int type;
        if (listParent.contains(position)) {
            type = PARENT_TYPE;
        } else {
            type = CHIRLD_TYPE;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        // Counts one row per room header plus one per device, so sizes [2, 0, 3] give 8; an empty
        // room still contributes its header.
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            count = count + 1;
            count = count + list.get(i).size();
        }
        return count;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView tvRoomName;

        public GroupViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvRoomName = (TextView) itemView.findViewById(R.id.tv_roomname);
        }
    }

    class ChildViewHolder extends RecyclerView.ViewHolder {
        TextView tvDeviceName;

        public ChildViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_devices_name);
        }
    }
}
