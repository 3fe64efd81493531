/*
 * Feeds a draggable RecyclerView with the devices in a scene, one row per SuperDevice showing its
 * 1-based order number, room, interval time in seconds, action label and type icon. The adapter
 * keeps its own copy of the device list: setList replaces the copy, setNotifItemChange swaps one
 * entry, and itemMove reorders it during a drag while also scrolling the enclosing ScrollView, so
 * setScrollView must be called before a drag moves anything. Row taps and delete-button taps go to
 * one OnItemClickListener. dragFinish rebinds every row so that numbers and the positions the
 * click listeners captured match the new order.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import at.smarthome.base.adapter.BaseDrayAdapter;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.views.SwipeMenuLayout;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.bean.ActionParamBean;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.utils.DevicesUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneDeviceAdapter extends BaseDrayAdapter {
    /**
     * A single listener receives both row taps and delete taps; while it is null, taps do nothing.
     */
    private OnItemClickListener onDelClickListener;
    private Context context;
    /**
     * Adapter-owned list: callers' lists are copied in and never kept, so the swaps in itemMove
     * reorder only this copy.
     */
    private List<SuperDevice> list = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Action map of the row being bound; showView overwrites it on every bind, so it only reflects
     * the last device shown.
     */
    private Map<String, String> mapAction;
    /**
     * Outer scroll container that itemMove nudges; it must be set before a drag moves an item to a
     * different position.
     */
    private ScrollView scrollView;

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Clears and then copies, so a null argument empties the list, and later edits the caller
     * makes to its own list don't reach the adapter.
     */
    public void setList(List<? extends SuperDevice> list) {
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * pos must be an existing index, because List.set throws IndexOutOfBoundsException otherwise;
     * only that one row is rebound.
     */
    public void setNotifItemChange(SuperDevice d, int pos) {
        this.list.set(pos, d);
        notifyItemChanged(pos);
    }

    public SceneDeviceAdapter(List<SuperDevice> list, Context context) {
        if (list != null)
            this.list.addAll(list);

        this.context = context;
        inflater = LayoutInflater.from(context);
        // Placeholder only; showView replaces it with the result of DevicesUtils.getDeviceActions
        // on each bind.
        mapAction = new HashMap<>();
    }

    public void setOnDelClickListener(OnItemClickListener listener) {
        this.onDelClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.scene_device_layout_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        SuperDevice devices = list.get(position);
        final ViewHolder holder = (ViewHolder) viewHolder;
        final SuperDevice d = devices;
        final int curPos = position;
        // Binding writes the row's 1-based order back into the device, so dev_seq follows the
        // displayed order; for example, the third row gets dev_seq 3.
        devices.setDev_seq(position + 1);
        holder.tvNum.setText((position + 1) + "");
        // These listeners capture d and curPos at bind time; after a drag they point at old
        // positions until dragFinish rebinds all rows.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelClickListener != null) {
                    // The swipe menu is closed before the callback, so the row is left closed
                    // whatever the listener then does with the list.
                    holder.swipeMenuLayout.quickClose();
                    onDelClickListener.onDelClick(d, curPos);
                }

            }
        });
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelClickListener != null) {
                    onDelClickListener.onItemClick(d, curPos);
                }
            }
        });
        showView(holder, devices);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private void showView(ViewHolder holder, SuperDevice device) {
        // A null or empty room name shows the wrong-room-data string instead.
        if (TextUtils.isEmpty(device.getRoomName())) {
            holder.tvRoom.setText(context.getString(R.string.wrong_room_data));
        } else {
            holder.tvRoom.setText(device.getRoomName());
        }
        holder.tvTime.setText((device.getInter_time()) + "s");
        // The map's keys are used as display labels, and its values are action codes compared with
        // the power value of the device state.
        mapAction = DevicesUtils.getDeviceActions(device,false) ;
        String name;
        holder.tvDevice.setText(device.getDevicesName());
        // Cleared first, so a recycled row shows no leftover state text when no action code
        // matches.
        holder.tvState.setText("");
        // Only entries whose code equals the current power value write tvState; if several match,
        // the last one in HashMap iteration order wins, because each setText overwrites the one
        // before.
        for (String s : mapAction.keySet()) {
            name = s;
            // With no state object, tvState stays empty.
            if (device.getMyState() != null) {
                if (mapAction.get(s).equals(device.getMyState().getPower())) {
                    // A temperature code shows the localized temperature label followed by the
                    // state value, for example a label followed by (26).
                    if ("temperature".equals(mapAction.get(s))) {
                        name = context.getString(R.string.temperature);
                        holder.tvState.setText(name+"("+device.getStateValue()+")");
                    } else {
                        if ("temperature".equals(mapAction.get(s))) {
                            name = context.getString(R.string.temperature);
                            holder.tvState.setText(name+"("+device.getStateValue()+")");
                        } else if ("dimmer".equals(device.getDevClassType()) && "brightness".equals(mapAction.get(s))) {
                            name = context.getString(R.string.brightness);
                            holder.tvState.setText(name+"("+device.getStateValue()+")");
                        } else if ("rgb_light".equals(device.getDevClassType()) && "brightness".equals(mapAction.get(s))) {
                            name = context.getString(R.string.brightness);
                            holder.tvState.setText(name + "(" + device.getFunValueBrightness() + ")");
                        } else if ("color_dimmer".equals(device.getDevClassType()) && "brightness".equals(mapAction.get(s))) {
                            name = context.getString(R.string.brightness);
                            holder.tvState.setText(name+"("+device.getStateValue()+")");
                        } else if ("color_dimmer".equals(device.getDevClassType()) && "color_brightness".equals(mapAction.get(s))) {
                            // For color_brightness, and further down for bathtub_water, the map
                            // key itself stays as the label.
                            holder.tvState.setText(name + "(" + device.getStateValue() + ")");
                        } else if (DevicesUtils.isBGM(device.getDevClassType()) && "volume".equals(mapAction.get(s))) {
                            name = context.getString(R.string.volume);
                            holder.tvState.setText(name + "(" + device.getStateValue() + ")");
                        } else if ("gas_heater".equals(device.getDevClassType()) && "bathtub_water".equals(mapAction.get(s))) {
                            holder.tvState.setText(name + "(" + device.getStateValue() + ")");
                        }else if ("gas_stove".equals(device.getDevClassType()) && "child_lock".equals(mapAction.get(s))) {
                            name = context.getString(R.string.child_lock);
                            holder.tvState.setText(name+"("+device.getStateValue()+")");
                        } else if ("rgb_light".equals(device.getDevClassType()) && "rgb_mode".equals(mapAction.get(s))) {
                            // The rgb_mode text adds the display name parsed from the
                            // music_play_value JSON as an ActionParamBean, giving
                            // key(displayName,3) for state 3; a parse failure is only logged and
                            // leaves just key(3).
                            String music_play = "";
                            if (!TextUtils.isEmpty(device.getMusic_play_value())) {
                                Gson gson = new Gson();
                                try {
                                    ActionParamBean actionParamBean = gson.fromJson(device.getMusic_play_value(), ActionParamBean.class);
                                    if (actionParamBean != null) {
                                        music_play = actionParamBean.getDisplay_name();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (TextUtils.isEmpty(music_play)) {
                                holder.tvState.setText(name + "(" + device.getStateValue() + ")");
                            } else {
                                holder.tvState.setText(name + "(" + music_play + "," + device.getStateValue() + ")");
                            }
                        }else if("steam_oven".equals(device.getDevClassType()) && ("work_temp_gear".equals(mapAction.get(s)) || "work_time_gear".equals(mapAction.get(s))) ||  "child_lock".equals(mapAction.get(s))){
                            holder.tvState.setText(name + "(" + device.getStateValue() + ")");
                        }else if ("mode_menu".equals(mapAction.get(s)) && "steam_oven".equals(device.getDevClassType())) {
                            // The state value is a 1-based index into the steam_oven_menu array:
                            // value 1 shows element 0, while 0, a negative value or anything past
                            // the array's length shows the bare key.
                            String[] MenuDispaly = context.getResources().getStringArray(R.array.steam_oven_menu);
                            if (device.getStateValue() - 1 >= 0 && device.getStateValue() - 1 < MenuDispaly.length)
                                holder.tvState.setText(name + "(" + MenuDispaly[device.getStateValue() - 1] + ")");
                            else
                                holder.tvState.setText(name);
                        } else {
                            // Any other matching code shows just the key, with no value.
                            holder.tvState.setText(name);
                        }
                    }
                }
            }
        }
        // Device classes not listed here leave imgLogo untouched, so a recycled row keeps whatever
        // icon it showed before.
        switch (device.getDevClassType()) {
            case "light":
            case "dimmer":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_light);
                break;
            case "curtain":
            case "curtain_sf":
            case "curtain_keco_k":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_curtain);
                break;
            case "socket":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_socket);
                break;
            case "thermostat":
            case "thermostat_knf":
            case "thermostat_jg":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_thermostat);
                break;
            case "aircondition":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_kt);
                break;
            case "central_air":
            case "central_airwater":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_central_air);
                break;
            case "dvb":
            case "dvb_net":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_dvb);
                break;
            case "tv":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_tv);
                break;
            case "dvd":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_dvd);
                break;
            case "amplifier":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_amplifier);
                break;
            case "dryingracks":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_clothes_drying);
                break;
            case "rgb_light":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_led_light);
                break;
            case "color_dimmer":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_dimmer);
                break;
            case "fresh_air_system":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_fresh_air_system);
                break;
            case "icool":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_icool);
                break;
            case "valve_controller":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_manipulator);
                break;
            case "floor_warm":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_floor_warm);
                break;
            case "air_purifier":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_purifier);
                break;
            case "fan":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_fan);
                break;
            case "audio":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_audio);
                break;
            case "projector":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_projector);
                break;
            case "gas_heater":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_gas_water_heater);
                break;
            case "gas_stove":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_gas_stove);
                break;
            case "range_hood":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_range_hood);
                break;
            case "sterilizer":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_sterilizer);
                break;
            case "steam_oven":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_steam_oven);
                break;
            case "dishwasher":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_dishwasher);
                break;
            case "electric_heater":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_dianreshuiqi_oven);
                break;
            case "water_purifier":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_water_purifier);
                break;
            case "coordin_xz_speaker":
            case "coordin_at_speaker":
            case "speaker_panel":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_music);
                break;
            case "smart_bed":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_bed);
                break;
            case "floor_warm_longer":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_floor_warm);
                break;
        }
    }

    /**
     * Moves the item by adjacent swaps so that every item in between shifts by one place: moving 1
     * to 3 swaps 1 with 2, then 2 with 3, so the old items 2 and 3 end up at 1 and 2.
     */
    @Override
    public void itemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int j = fromPosition; j < toPosition; j++) {
                Collections.swap(list, j, j + 1);
            }
        } else {
            for (int j = fromPosition; j > toPosition; j--) {
                Collections.swap(list, j, j - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        // scroll the enclosing ScrollView by one row in the drag direction
        int row;
        // When both positions are equal, nothing is scrolled.
        if(fromPosition>toPosition) {
            row = 218;
            scrollView.smoothScrollBy(0,-row);
        }else if(fromPosition<toPosition){
            row = 218;
            scrollView.smoothScrollBy(0,row);
        }
    }

    /**
     * Rebinds every row after a drag, so the numbers, each device's dev_seq and the positions
     * captured by the click listeners follow the new order.
     */
    @Override
    public void dragFinish() {
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once when the row is created; AutoUtils.autoSize is applied to the
     * whole row and then again to the delete button.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLogo;
        TextView tvDevice;
        TextView tvTime;
        TextView tvRoom;
        TextView tvNum;
        TextView tvState;
        Button btnDelete;
        RelativeLayout rlRoot;
        SwipeMenuLayout swipeMenuLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipeMenuLayout);
            tvDevice = (TextView) itemView.findViewById(R.id.tv_devicename);
            tvRoom = (TextView) itemView.findViewById(R.id.tv_roomname);
            tvNum=(TextView)itemView.findViewById(R.id.tv_num);
            tvTime=(TextView)itemView.findViewById(R.id.tv_time);
            tvState=(TextView)itemView.findViewById(R.id.tv_state);
            imgLogo = (ImageView) itemView.findViewById(R.id.img_logo);
            btnDelete = (Button) itemView.findViewById(R.id.btn_del);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            AutoUtils.autoSize(btnDelete);
        }
    }

    /**
     * Both callbacks receive the device and the position captured at that row's last bind, not a
     * live adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(SuperDevice d, int pos);

        void onDelClick(SuperDevice d, int pos);
    }
}
