package at.smarthome.base.adapter;

import android.view.View;

/**
 * ListView 点击事件帮助接口
 * <p/>
 * <p/>
 * 传递参数说明：(View view, int position, int id)
 * (按钮View controlView, int 第几行, 是position中那个控件）
 */
public interface ListViewItemClickHelp {
    /**
     * position is the row; id identifies which control in that row was clicked.
     */
    void onClick(View v, int position, int id);
}
