/*
 * Shows devices as rows, each an EditDevicesItem view created in code rather than inflated, and
 * filled by changeDeivce with the device and false. It keeps its own copy of the device list.
 * setList replaces the whole copy and redraws every row. notifyDataChangeByPosition swaps one
 * entry and refreshes only that row.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.bean.Devices;
import at.smarthome.infraredcontrol.views.EditDevicesItem;

import java.util.ArrayList;
import java.util.List;

public class RecyleDevicesCategoryAdapter extends RecyclerView.Adapter<RecyleDevicesCategoryAdapter.ViewHolder> {

    private Context context;
    private List<Devices> listDev=new ArrayList<>();

    public RecyleDevicesCategoryAdapter(Context context, List<Devices> listDev) {
        this.context = context;
        if (null != listDev) {
            this.listDev.addAll(listDev);
        }
    }

    public void setList(List<Devices> lis) {
        this.listDev.clear();
        if (null != lis) {
            listDev.addAll(lis);
        }
        notifyDataSetChanged();
    }

    /**
     * 单个改变数据
     *
     * @param i
     * @param dev
     */
    public void notifyDataChangeByPosition(int i, Devices dev) {
        // An index of -1 or a null device is ignored; any other index must lie within the list, as
        // List.set throws otherwise.
        if (-1 != i && null != dev) {
            listDev.set(i, dev);
            notifyItemChanged(i);
        }
    }

    @Override
    public int getItemCount() {
        return listDev.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.ed.changeDeivce(listDev.get(position),false);
    }

    @Override
    public RecyleDevicesCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(new EditDevicesItem(context));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        EditDevicesItem ed;
        public ViewHolder(View itemView) {
            super(itemView);
            // The item view is itself the EditDevicesItem built in onCreateViewHolder, so this
            // cast matches.
            ed = (EditDevicesItem) itemView;
        }
    }
}
