/*
 * Binds a section header row: a String item becomes the title text, and any other item leaves the
 * title unchanged.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;

public class PersonRegistTitleViewHolder extends SettableViewHolder {
    private TextView tvTitle;

    public PersonRegistTitleViewHolder(View itemView) {
        super(itemView);
        AutoUtils.autoSize(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);

    }

    @Override
    public void setData(Object data, int position, int itemCount) {
        if (data instanceof String) {
            tvTitle.setText((String) data);
        }
    }

}
