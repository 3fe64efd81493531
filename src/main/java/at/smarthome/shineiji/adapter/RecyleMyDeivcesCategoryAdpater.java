/*
 * Shows a list of devices, each row an EditDevicesItem built in code and filled through
 * changeDeivce. One shared flag decides for every row whether room info is shown. The adapter
 * copies the devices into its own list, and single rows can be replaced in place.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.infraredcontrol.views.EditDevicesItem;

import java.util.ArrayList;
import java.util.List;

public class RecyleMyDeivcesCategoryAdpater extends RecyclerView.Adapter<RecyleMyDeivcesCategoryAdpater.ViewHolder> {
    private List<SuperDevice> listDev = new ArrayList<SuperDevice>();
    private boolean showRoomFlag = false;
    private Context context;


    public RecyleMyDeivcesCategoryAdpater(Context context, List<? extends SuperDevice> listDev) {
        this.context = context;
        if (listDev != null)
            this.listDev.addAll(listDev);
    }

    public void showRoom(boolean isShow) {
        showRoomFlag = isShow;
        notifyDataSetChanged();
    }

    public void setList(List<? extends SuperDevice> listDev) {
        this.listDev.clear();
        if (listDev != null)
            this.listDev.addAll(listDev);
        notifyDataSetChanged();
    }

    //刷新相应position 项目的数据
    public void notifyDataChangeByPosition(int position, SuperDevice dev) {
        // A position of -1 or a null device does nothing. Any other position must lie inside the
        // list, or set throws.
        if (position == -1 || dev == null)
            return;
        listDev.set(position, dev);
        // Only that row is rebound, not the whole list.
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return listDev.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.ed.changeDeivce(listDev.get(position), showRoomFlag);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout is inflated; each row is a new EditDevicesItem made from the stored context.
        ViewHolder viewHolder = new ViewHolder(new EditDevicesItem(context));
        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        EditDevicesItem ed;

        public ViewHolder(View itemView) {
            super(itemView);
            ed = (EditDevicesItem) itemView;
        }
    }
}
