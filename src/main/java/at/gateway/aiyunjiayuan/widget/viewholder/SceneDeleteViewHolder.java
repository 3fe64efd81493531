/*
 * Sizes the row's layout and binds nothing; setData is empty, so the row looks the same at every
 * position.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.view.View;

import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;

public class SceneDeleteViewHolder extends SettableViewHolder {
    public SceneDeleteViewHolder(View itemView) {
        super(itemView);
        AutoUtils.autoSize(itemView);
    }

    @Override
    public void setData(Object data, int position, int itemCount) {

    }
}
