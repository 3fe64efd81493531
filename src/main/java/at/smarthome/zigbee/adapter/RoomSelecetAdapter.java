/*
 * Supplies room rows for an AdapterView, each showing a room name, with a check mark only on the
 * row at index select. The room list comes from the application. It is either the list of all
 * rooms, shared by reference, or for the gateway case a sorted copy of the gateway rooms.
 * setSelecet moves the mark and redraws, and getItem returns the Rooms at a position.
 */
package at.smarthome.zigbee.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomSelecetAdapter extends BaseAdapter {

    private Context context;
    /**
     * -1 means no row shows the check mark.
     */
    private int select = -1;
    private List<Rooms> list;

    @SuppressLint("HandlerLeak")
    public RoomSelecetAdapter(Context context) {
        this.context = context;
        // Uses the application's list object directly, so changes made to it appear here on the
        // next redraw.
        this.list =  BaseApplication.getInstance().getAllRoomList();
    }

    public RoomSelecetAdapter(Context context, boolean isGateWay) {
        this.context = context;
        if (isGateWay) {
            list = new ArrayList<>();
            // With a null or empty gateway list the adapter stays empty instead of failing.
            if(BaseApplication.getInstance().getGateWayRoomList() !=null && BaseApplication.getInstance().getGateWayRoomList().size()>0){
                list.addAll(BaseApplication.getInstance().getGateWayRoomList());
                // Sorts by the natural order of Rooms, and only the copy, so the application's
                // list keeps its order.
                Collections.sort(list);
            }
        } else {
            list =  BaseApplication.getInstance().getAllRoomList();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Rooms getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it follows the row index rather than a particular
        // room.
        return position;
    }

    public void setSelecet(int i) {
        this.select = i;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A new row gets a holder stored as its tag; recycled rows reuse theirs, read on the next
        // line.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.zigbee_item_room_select, null);
            holder.roomName = (TextView) convertView.findViewById(R.id.item_room_select_roomname);
            holder.roomchoise = (ImageView) convertView.findViewById(R.id.item_room_select_choise);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.roomName.setText(list.get(position).getRoom_name());
        // Both branches set visibility, so a recycled row never keeps a stale check mark.
        if (select == position) {
            holder.roomchoise.setVisibility(View.VISIBLE);
        } else {
            holder.roomchoise.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView roomName;
        ImageView roomchoise;
    }

}
