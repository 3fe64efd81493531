package at.gateway.aiyunjiayuan.widget.viewholder;

import android.view.View;

import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;

/**
 * The first row of the local device list: the scan in progress. It binds no data.
 */
public class LocalDeviceSearcherViewHolder extends SettableViewHolder {
    public LocalDeviceSearcherViewHolder(View itemView) {
        super(itemView);
        AutoUtils.autoSize(itemView);
    }

    @Override
    public void setData(Object data, int position, int itemCount) {
    }
}
