/*
 * Shows the devices of a scene as a drag-sortable RecyclerView list. Each row shows a sequence
 * number, room, interval, device name, the label of the action matching the device's current
 * state, and an icon picked by device class. The adapter keeps its own copy of the device list.
 * `setList` replaces that copy, `setNotifItemChange` swaps one entry, and `itemMove` reorders it
 * during a drag while scrolling the attached ScrollView. Binding writes each row's 1-based
 * position back into its device as `dev_seq`, so the devices carry the displayed order after their
 * rows are rebound. Delete taps and row taps both go to one listener.
 */
package at.smarthome.zigbee.adapter;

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
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.utils.DevicesUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneDeviceAdapter extends BaseDrayAdapter {
    private Context context;
    /**
     * Stays null until `setScrollView` is called; `itemMove` scrolls it on every move, so it has
     * to be set before any drag starts.
     */
    private ScrollView scrollView;
    private LayoutInflater inflater;
    /**
     * Only ever filled by copying entries in, so adding or removing in the caller's list has no
     * effect here, and drag reorders happen only in this list.
     */
    private List<SuperDevice> list = new ArrayList<>();

    /**
     * Overwritten by each `showView` call with the bound device's actions. Keys are the labels put
     * into `tvState`; values are command names compared with the state's power value.
     */
    private Map<String, String> mapAction;

    public SceneDeviceAdapter(List<SuperDevice> data, Context context) {
        super();
        // A null list leaves the adapter empty rather than failing.
        if (data != null) {
            list.addAll(data);
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
        mapAction = new HashMap<>();
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * 设置数据
     */
    public void setList(List<? extends SuperDevice> deviceList) {
        // Clears before copying, so a null argument empties the list and the whole view refreshes.
        list.clear();
        if (deviceList != null) {
            list.addAll(deviceList);
        }
        notifyDataSetChanged();
    }

    /**
     * 刷新item
     */
    public void setNotifItemChange(SuperDevice device, int position) {
        // The position has to be an existing index, or `list.set` throws. Only this one row is
        // rebound.
        list.set(position, device);
        notifyItemChanged(position);
    }

    /**
     * One listener receives both the delete callback and the row-click callback.
     */
    private OnItemClickListener onDelClickListener;

    public void setOnDelClickListener(OnItemClickListener listener) {
        this.onDelClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The parent is passed with `attachToRoot` false, so the inflated row gets RecyclerView
        // layout params without being added to the parent here.
        return new ViewHolder(inflater.inflate(R.layout.zigbee_scene_device_layout_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, final int position) {
        final SuperDevice devices = list.get(position);
        final ViewHolder holder = (ViewHolder) h;

        // Numbering is 1-based: the row at position 0 gets `dev_seq` 1 and shows "1".
        devices.setDev_seq(position + 1);
        holder.tvNum.setText((position + 1) + "");

        // The `position` handed to the listener is the one captured at this bind.
        // `notifyItemMoved` does not rebind rows, so it can lag behind the list until `dragFinish`
        // refreshes everything.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != onDelClickListener) {
                    // The swipe menu is closed before the listener is told, so the row is back in
                    // its normal state whatever the listener does next.
                    holder.swipeMenuLayout.quickClose();
                    onDelClickListener.onDelClick(devices, position);
                }
            }
        });

        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onDelClickListener) {
                    onDelClickListener.onItemClick(devices, position);
                }
            }
        });

        showView(holder, devices);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickListener {
        void onDelClick(SuperDevice device, int position);

        void onItemClick(SuperDevice device, int position);
    }

    /**
     * Fills a row's texts and icon from the device. Room falls back to a resource string when
     * empty. Interval gets an "s" suffix, e.g. `inter_time` 5 shows "5s". The state label comes
     * from matching the device's action map against its current power value.
     */
    private void showView(ViewHolder holder, SuperDevice device) {
        if (TextUtils.isEmpty(device.getRoomName())) {
            holder.tvRoom.setText(context.getString(R.string.wrong_room_data));
        } else {
            holder.tvRoom.setText(device.getRoomName());
        }

        holder.tvTime.setText(device.getInter_time() + "s");

        mapAction = DevicesUtils.getDeviceActions(device, false);
        holder.tvDevice.setText(device.getDevicesName());
        // Cleared first so a recycled row never keeps the previous device's label when nothing
        // matches below.
        holder.tvState.setText("");

        // Every key is checked and each match overwrites the text. If several commands equal the
        // power value, the key iterated last decides what is shown.
        for (final String key : mapAction.keySet()) {
            // Without a state no entry matches and tvState stays empty.
            if (device.getMyState() != null) {
                String cmd = mapAction.get(key);
                // Only the action whose command equals the state's power value is displayed; the
                // branches below pick its format by command and device class.
                if (cmd.equals(device.getMyState().getPower())) {
                    // Shown as the temperature resource label plus the state value, e.g. state
                    // value 26 gives "<label>(26)".
                    if("temperature".equals(cmd)){
                        String temperature = context.getString(R.string.temperature);
                        holder.tvState.setText(temperature + "(" + device.getStateValue() + ")");
                        continue;
                    }
                    if("temperature".equals(cmd)){
                        String temperature = context.getString(R.string.temperature);
                        holder.tvState.setText(temperature + "(" + device.getStateValue() + ")");
                        continue;
                    }
                    if("dimmer".equals(device.getDevClassType()) && "brightness".equals(cmd)){
                        String vBrightness = context.getString(R.string.brightness);
                        holder.tvState.setText(vBrightness + "(" + device.getStateValue() + ")");
                        continue;
                    }
                    // Unlike the dimmer and color_dimmer branches, rgb_light brightness reads
                    // `getFunValueBrightness` instead of the state value.
                    if ("rgb_light".equals(device.getDevClassType()) && "brightness".equals(cmd)) {
                        String brightness = context.getString(R.string.brightness);
                        holder.tvState.setText(brightness + "(" + device.getFunValueBrightness() + ")");
                        continue;
                    }
                    if ("color_dimmer".equals(device.getDevClassType()) && "brightness".equals(cmd)) {
                        String brightness = context.getString(R.string.brightness);
                        holder.tvState.setText(brightness + "(" + device.getStateValue() + ")");
                        continue;
                    }
                    // Here the action key itself is the label, not a resource string.
                    if ("color_dimmer".equals(device.getDevClassType()) && "color_brightness".equals(cmd)) {
                        holder.tvState.setText(key + "(" + device.getStateValue() + ")");
                        continue;
                    }

                    // Which classes count as background music is decided by `DevicesUtils.isBGM`.
                    if (DevicesUtils.isBGM(device.getDevClassType()) && "volume".equals(cmd)) {
                        String volume = context.getString(R.string.volume);
                        holder.tvState.setText(volume + "(" + device.getStateValue() + ")");
                        continue;
                    }

                    if ("gas_stove".equals(device.getDevClassType()) && "child_lock".equals(cmd)) {
                        String child_lock = context.getString(R.string.child_lock);
                        holder.tvState.setText(child_lock + "(" + device.getStateValue() + ")");
                        continue;
                    }

                    if ("gas_heater".equals(device.getDevClassType()) && "bathtub_water".equals(cmd)) {
                        holder.tvState.setText(key + "(" + device.getStateValue() + ")");
                        continue;
                    }
                    // The music value is JSON parsed into `ActionParamBean` for its display name.
                    // A parse error is only printed and leaves the name empty, which falls back to
                    // "key(stateValue)". With a name it shows "key(name,stateValue)", e.g. name
                    // "A" and value 3 give "key(A,3)".
                    if ("rgb_light".equals(device.getDevClassType()) && "rgb_mode".equals(cmd)) {
                        String music_play_display_name = "";
                        if(!TextUtils.isEmpty(device.getMusic_play_value())){
                            try{
                                ActionParamBean art = new Gson().fromJson(device.getMusic_play_value(),ActionParamBean.class);
                                if(art!=null){
                                    music_play_display_name = art.getDisplay_name();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        if(TextUtils.isEmpty(music_play_display_name)){
                            holder.tvState.setText(key + "(" + device.getStateValue() + ")");
                        }else{
                            holder.tvState.setText(key + "(" + music_play_display_name + "," + device.getStateValue() + ")");
                        }

                        continue;
                    }
                   // By operator grouping, `child_lock` matches here for any device class, not
                   // just steam_oven. gas_stove child_lock was already handled above with a
                   // `continue`.
                   if(("steam_oven".equals(device.getDevClassType())&&("work_temp_gear".equals(cmd)
                            ||"work_time_gear".equals(cmd)))
                            ||"child_lock".equals(cmd)){
                            holder.tvState.setText(key+"("+device.getStateValue()+")");
                            continue;
                   }

                    // The state value is a 1-based index into the `steam_oven_menu` array: 1
                    // selects the first entry. Values of 0 or below, or past the array length,
                    // show only the key.
                    if ("mode_menu".equals(cmd) && "steam_oven".equals(device.getDevClassType())) {
                        String[] MenuDispaly = context.getResources().getStringArray(R.array.steam_oven_menu);
                        if(device.getStateValue()-1>=0&&device.getStateValue()-1<MenuDispaly.length){
                            holder.tvState.setText(key + "(" + MenuDispaly[device.getStateValue()-1] + ")");
                        }else{
                            holder.tvState.setText(key);
                        }
                        continue;
                    }
                    // Any other matching command shows just its key.
                    holder.tvState.setText(key);
                }
            }
        }
        // Picks the icon by device class. A class not listed sets no image, so the ImageView keeps
        // whatever drawable it already had.
        switch (device.getDevClassType()) {
            case "light":
            case "dimmer":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_light);
                break;
            case "curtain":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_curtain);
                break;
            case "curtain_keco_k":
                holder.imgLogo.setImageResource(R.drawable.shebei_yulan_curtain);
                break;
            case "curtain_sf":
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
            case "central_airwater":
            case "central_air":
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
            case "floor_warm_longer":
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
        }
    }

    @Override
    public void itemMove(int oldPosition, int newPosition) {
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        notifyItemMoved(oldPosition, newPosition);
        // The ScrollView follows the drag direction by a fixed 218 pixels, up when moving toward
        // the top and down when moving toward the bottom. Equal positions scroll nothing.
        int scrollHeight = 218;
        if (oldPosition > newPosition) {
            scrollView.smoothScrollBy(0, -scrollHeight);
        } else if (oldPosition < newPosition) {
            scrollView.smoothScrollBy(0, scrollHeight);
        }
    }

    @Override
    public void dragFinish() {
        notifyDataSetChanged();
    }

    /**
     * Looks the row's views up once, so binding only sets content. `AutoUtils.autoSize` is applied
     * to the whole row and again to the delete button.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDevice;
        TextView tvRoom;
        TextView tvNum;
        TextView tvTime;
        TextView tvState;
        SwipeMenuLayout swipeMenuLayout;
        ImageView imgLogo;
        Button btnDelete;
        RelativeLayout rlRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipeMenuLayout);
            tvDevice = (TextView) itemView.findViewById(R.id.tv_devicename);
            tvRoom = (TextView) itemView.findViewById(R.id.tv_roomname);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvState = (TextView) itemView.findViewById(R.id.tv_state);
            imgLogo = (ImageView) itemView.findViewById(R.id.img_logo);
            btnDelete = (Button) itemView.findViewById(R.id.btn_del);
            rlRoot = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            AutoUtils.autoSize(btnDelete);
        }
    }
}
