/*
 * Shows locally discovered Wi-Fi devices between two placeholder entries. Position 0 is drawn as a
 * searcher row, the last position as an open-Wi-Fi row, and real devices sit in between.
 * indexOfLocalDeviceSearcher is where the next device goes, just before the trailing placeholder.
 * It starts at 1, rises on each insert and falls on each removal, and clear resets it together
 * with the list. Every row hands its holder the raw item, its position and the list size.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.utils.ToastUtil;
import at.gateway.aiyunjiayuan.widget.viewholder.LocalDeviceSearcherViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.LocalDeviceViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.SceneDeleteViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.SettableViewHolder;

import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * disc: 本地搜到的设备，展示的适配器，主要增加删除操作数据
 */
public class DiscoveryDeviceLocalRvAdapter extends RecyclerView.Adapter<SettableViewHolder> {
    /**
     * View types depend only on position (see getItemViewType), never on the item's content.
     */
    private static final int TYPE_LOCAL_DEVICE_SEARCHER = 0;
    private static final int TYPE_LOCAL_DEVICE = 1;
    private static final int TYPE_LOCAL_OPEN_WIFI = 2;//本地open wifi状态
    private Activity context;
    private List<WiFiScanDevice> list;

    /**
     * Seeds the two placeholder entries, so the list is never shorter than two before any removal.
     */
    public DiscoveryDeviceLocalRvAdapter(Activity context) {
        this.context = context;
        list = new ArrayList<>();
        list.add(new WiFiScanDevice());
        list.add(new WiFiScanDevice());
        // The trailing placeholder is at index 1, so the first device is inserted there. After
        // adding A and B the list is placeholder, A, B, placeholder and the index is 3.
        indexOfLocalDeviceSearcher = 1;
    }
    /**
     * The position may be 0 or the last index, which return a placeholder rather than a discovered
     * device.
     */
    public WiFiScanDevice getWiFiScanDevice(int position){
        return list.get(position);
    }
    /**
     * Restores the same two-placeholder state as the constructor; no notify call is made here.
     */
    public void clear() {
        list.clear();
        list.add(new WiFiScanDevice());
        list.add(new WiFiScanDevice());
        indexOfLocalDeviceSearcher = 1;
    }

    private int  indexOfLocalDeviceSearcher;

    /**
     * Expects a device position. Decrementing keeps the index pointing at the trailing placeholder
     * after the list shrinks by one.
     */
    public void notifyRemoved(int current_position) {
        list.remove(current_position);
        notifyItemRemoved(current_position);
        indexOfLocalDeviceSearcher --;
    }

    /**
     * A null device shows a rescan toast. When add is false, the first entry whose mac equals the
     * device's mac is removed. When add is true, the device goes in just before the trailing
     * placeholder.
     */
    public void editLocalDevice(WiFiScanDevice wiFiScanDevice, boolean add){
        if(wiFiScanDevice == null){
            ToastUtil.showToast(context, context.getString(R.string.please_scan_again));
            return;
        }
        if(!add){
            for(int i = 0; i < list.size(); i++){
                // equals is called on the given device's mac; only the first matching entry is
                // removed because of the break.
                if(wiFiScanDevice.mac.equals(list.get(i).mac)){
                    list.remove(i);
                    notifyItemRemoved(i);
                    indexOfLocalDeviceSearcher --;

                    break;
                }
            }
            return;
        }
        // Insert, notify and increment in that order, so the notified position is the slot the
        // device actually occupies.
        list.add(indexOfLocalDeviceSearcher, wiFiScanDevice);
        notifyItemInserted(indexOfLocalDeviceSearcher);
        indexOfLocalDeviceSearcher ++;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With four items, position 0 is the searcher, position 3 is open Wi-Fi, and positions 1
        // and 2 are devices.
        return position == 0 ? TYPE_LOCAL_DEVICE_SEARCHER : position == list.size() - 1 ? TYPE_LOCAL_OPEN_WIFI : TYPE_LOCAL_DEVICE;
    }

    @NonNull
    @Override
    public SettableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SettableViewHolder holder = null;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_LOCAL_DEVICE_SEARCHER) {
            View view = inflater.inflate(R.layout.item_local_device_scan, parent, false);
            holder = new LocalDeviceSearcherViewHolder(view);
        } else if (TYPE_LOCAL_OPEN_WIFI == viewType) {
            View view = inflater.inflate(R.layout.item_local_device_wifi, parent, false);
            holder = new SceneDeleteViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_local_device, parent, false);
            holder = new LocalDeviceViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SettableViewHolder holder, int position) {
        // Placeholders are bound as-is; each holder decides what to show from position and size.
        Object item = list.get(position);
        holder.setData(item, position, list.size());
    }
}
