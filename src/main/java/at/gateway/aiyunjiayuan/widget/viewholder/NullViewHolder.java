/*
 * Placeholder holder that only passes its item view to AutoUtils.autoSize and ignores any bound
 * data.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.view.View;

import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;

public class NullViewHolder extends SettableViewHolder {
    public NullViewHolder(View itemView) {
        super(itemView);
        AutoUtils.autoSize(itemView);
    }

    @Override
    public void setData(Object object, int position, int size) {

    }
}
