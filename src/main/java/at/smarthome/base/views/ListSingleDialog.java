/*
 * Shows a single-choice list dialog. setData turns a string array into SelectBean rows with one
 * row marked as selected. DataAdapter draws each row's text and shows a check image only on the
 * selected row. A tap moves the mark to the tapped row and redraws the list. After 200 ms it
 * reports the row's text and position to the listener and closes the dialog.
 */
package at.smarthome.base.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.R;
import at.smarthome.base.adapter.CommonAdapter;
import at.smarthome.base.adapter.ViewHolder;
import at.smarthome.base.views.autolayout.util.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ListSingleDialog extends Dialog {

    private DataAdapter mAdapter;
    private List<SelectBean> list = new ArrayList<SelectBean>();
    private ListView mListView;
    private SetOnSelectContentListener listener;
    private Context context;

    public ListSingleDialog(@NonNull Context context) {
        super(context, R.style.wifiDialog);
        this.context = context;
        initView(context);
    }


    public void setListener(SetOnSelectContentListener onSelectContentListener) {
        this.listener = onSelectContentListener;
    }


    public interface SetOnSelectContentListener {

        void selectData(String content, int type);
    }

    /**
     * Rebuilds the rows from scratch. A selectIndex outside 0 to length-1, such as -1, leaves no
     * row selected.
     */
    public void setData(String[] str, int selectIndex) {
        list.clear();
        for (int i = 0; i < str.length; i++) {
            SelectBean selectBean = new SelectBean();
            selectBean.isSelect = i == selectIndex;
            selectBean.content = str[i];
            list.add(selectBean);
        }
        mAdapter.refreshView(list);
    }

    /**
     * Only moves the selection mark among the existing rows; it neither adds nor removes rows.
     */
    public void setSelectIndex(int selectIndex) {
        for (int i = 0; i < list.size(); i++) {
            SelectBean selectBean = list.get(i);
            selectBean.isSelect = i == selectIndex;
        }
        mAdapter.refreshView(list);
    }


    private void initView(Context context) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_listsingle_dialog, null, false);
        AutoUtils.autoSize(view);
        mListView = view.findViewById(R.id.listView);
        // The adapter is built over the list field, the same field that setData, setSelectIndex
        // and the click handler use.
        mAdapter = new DataAdapter(getContext(), list, R.layout.item_listsingle_dialog);
        mListView.setAdapter(mAdapter);


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                for (int i = 0; i < list.size(); i++) {
                    if (position == i) {
                        list.get(i).isSelect = true;
                    } else {
                        list.get(i).isSelect = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The listener call and dismiss are posted to run 200 ms later, after the redraw
                // with the new mark has been requested. With no listener set, the dialog stays
                // open and shows the new selection.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The row position is passed as the type argument of selectData.
                            listener.selectData(list.get(position).content, position);
                            dismiss();
                        }
                    }
                }, 200);
            }
        });
        setContentView(view);
    }

    /**
     * Row model: the text to display and whether this row carries the selection mark.
     */
    public class SelectBean {
        private String content;
        private boolean isSelect;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }
    }

    private class DataAdapter extends CommonAdapter<SelectBean> {

        public DataAdapter(Context context, List<SelectBean> datas, int itemLayoutId) {
            super(context, datas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder holder, SelectBean item, int position) {
            TextView cb = (TextView) holder.getView(R.id.tv_xingqiyi);
            ImageView ivSelect = holder.getView(R.id.iv_select);
            cb.setText(item.content);
            // setData, setSelectIndex and the click handler each mark at most one row, so at most
            // one check image is visible.
            if (item.isSelect) {
                ivSelect.setVisibility(View.VISIBLE);
            } else {
                ivSelect.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean isNeedAutoSize() {
            return true;
        }
    }
}
