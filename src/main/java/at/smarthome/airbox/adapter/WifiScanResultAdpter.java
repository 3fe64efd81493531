/*
 * Shows each ScanResult's SSID in a row and reuses recycled row views; setList swaps the whole
 * list and redraws.
 */
package at.smarthome.airbox.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.airbox.R;

import java.util.List;

/**
 * Wi-Fi networks found by a scan, by name.
 */
public class WifiScanResultAdpter extends BaseAdapter {
    private List<ScanResult> list;
    private final Context context;

    public WifiScanResultAdpter(List<ScanResult> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<ScanResult> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty, so getItem and getView are never called on it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating only when there is no recycled view keeps scrolling from creating a row
            // per item. The SSID is set on every call because a recycled row still shows its old
            // name.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wifi_scan_result, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_wifi_name)).setText(list.get(position).SSID);
        return convertView;
    }
}
