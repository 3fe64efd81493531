package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.net.wifi.ScanResult;

import at.smarthome.shineiji.R;

import java.util.List;

/**
 * The Wi-Fi networks the phone sees.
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
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.just_textview, parent, false);
        ScanResult item = list.get(position);
        tv.setText(item.SSID);
        return tv;
    }
}
