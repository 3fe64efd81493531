/*
 * Shows a section title: an Integer 0 gives the hot-category string, and any other Integer gives
 * the all-category string.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;

public class AllDeviceTitleViewHolder extends SettableViewHolder {
    private TextView mTextView;
    public AllDeviceTitleViewHolder(View itemView) {
        super(itemView);
        mTextView = (TextView) itemView.findViewById(R.id.textView);
        AutoUtils.autoSize(itemView);
    }

    @Override
    public void setData(Object object, int position, int size) {
        if(object instanceof Integer){
            // Data that is not an Integer leaves the previous title in place.
            mTextView.setText(((Integer)object)==0? R.string.hot_category:R.string.all_category);
        }
    }
}
