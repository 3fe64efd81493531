package at.smarthome.yuncatseye.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The Wi-Fi networks found, by name, in the choose-network dialog.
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
        TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(list.get(position).SSID);
        return textView;
    }
}
