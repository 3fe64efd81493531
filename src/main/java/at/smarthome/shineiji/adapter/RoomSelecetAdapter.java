/*
 * Supplies room names to a list-style view, one row per Rooms entry taken from the application's
 * room lists. The two-argument constructor can instead build a sorted private list of the gateway
 * rooms. Otherwise the adapter holds the application's all-rooms list itself, so its row count
 * follows that list. getView reuses rows through a holder stored in each view's tag.
 */
package at.smarthome.shineiji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoomSelecetAdapter extends BaseAdapter {

    private List<Rooms> list;
    private int select = -1;
    private Context context;

    @SuppressLint("HandlerLeak")
    public RoomSelecetAdapter(Context context) {
        this.context = context;
        // Keeps the application's list object rather than a copy, so later changes to it show up
        // after the next notifyDataSetChanged.
        list = BaseApplication.getInstance().getAllRoomList();
    }

    public RoomSelecetAdapter(Context context, boolean isGateWay) {
        this.context = context;
        if (isGateWay) {
            // A fresh list is built so that sorting here does not reorder the application's
            // gateway list; a null or empty gateway list leaves this adapter empty rather than
            // null.
            list = new ArrayList<>();
            if (BaseApplication.getInstance().getGateWayRoomList() != null && BaseApplication.getInstance().getGateWayRoomList().size() > 0) {
                list.addAll(BaseApplication.getInstance().getGateWayRoomList());
                // Uses the natural ordering that Rooms defines through Comparable.
                Collections.sort(list);
            }
        } else {
            list = BaseApplication.getInstance().getAllRoomList();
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
        return position;
    }

    public void setSelecet(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflating without a parent means the root layout params from the XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_room_select, null);
            viewHolder.roomName = (TextView) view.findViewById(R.id.item_room_select_roomname);
            view.setTag(viewHolder);
            // Runs only for newly inflated rows; recycled rows come back already sized.
            AutoUtils.autoSize(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.roomName.setText(list.get(position).getRoom_name());
        return view;
    }

    private class ViewHolder {
        TextView roomName;
    }
}
