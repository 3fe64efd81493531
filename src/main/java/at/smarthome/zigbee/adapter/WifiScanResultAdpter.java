package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.zigbee.R;

import java.util.List;

/**
 * The Wi-Fi networks found by a scan, one SSID a row.
 */
public class WifiScanResultAdpter extends BaseAdapter {
    private List<ScanResult> list;
    private Context context;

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
        return list == null ? 0 : list.size();
    }

    @Override
    public ScanResult getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.just_textview, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).SSID);
        return convertView;
    }
}
