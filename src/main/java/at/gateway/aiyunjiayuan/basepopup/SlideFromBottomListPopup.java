/*
 * Bottom sheet for picking one string from a list. The caller supplies a title and a listener and
 * fills the rows through setList. The inner adapter remembers the tapped row and redraws so only
 * that row is highlighted. The confirm button hands the remembered index to the listener and
 * closes the popup, while the dismiss icon closes it without reporting anything. The selection
 * starts at 0, so confirming without any tap reports the first row.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.inter.OnItemClickPositionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用list底部弹窗
 */
public class SlideFromBottomListPopup extends BasePopupWindow{

    /**
     * Shared by the item-click handler, which writes the selection, and the confirm handler, which
     * reads it back.
     */
    private InnerPopupAdapter mAdapter;
    private View popupView;

    public SlideFromBottomListPopup(Activity context, String title, OnItemClickPositionListener listener) {
        super(context);
        //自动隐藏软键盘
        setAdjustInputMethod(true);
        //是否按返回键消失
        setBackPressEnable(false);
        setPopupWindowFullScreen(true);
        setDismissWhenTouchOuside(true);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        ListView listView = (ListView) findViewById(R.id.listView);
        findViewById(R.id.btn_sure).setOnClickListener(view -> dismiss());
        mAdapter = new InnerPopupAdapter(context);
        listView.setAdapter(mAdapter);
        // A tap only records and highlights the index; nothing reaches the listener until confirm.
        listView.setOnItemClickListener((adapterView, view, position, id) -> mAdapter.setPosition(position));
        findViewById(R.id.img_dismiss).setOnClickListener(view -> dismiss());
        // Confirm reads mAdapter.getPosition() before dismissing, so the callback receives the
        // last tapped index.
        findViewById(R.id.btn_sure).setOnClickListener(view -> {
            listener.onItemClick(mAdapter.getPosition());
            dismiss();
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateAnimation(0, 500, 300);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_bottom_list, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_container);
    }

    /**
     * A null list is ignored and the current rows stay. A new list does not reset the selected
     * index.
     */
    public void setList(List<String> list) {
        if (null != list) {
            mAdapter.setList(list);
        }
    }

    private static class InnerPopupAdapter extends BaseAdapter {
        private List<String> list = new ArrayList<>();
        private Context mContext;
        private LayoutInflater mInflater;
        /**
         * Index of the highlighted row, 0 by default. With an empty list, confirm still reports 0.
         */
        private int mPosition = 0;

        private InnerPopupAdapter(Context context) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
        }

        /**
         * Copies the items into the adapter's own list, so later changes to the caller's list stay
         * hidden until setList is called again.
         */
        public void setList(List<String> list) {
            this.list.clear();
            this.list.addAll(list);

            // Makes the ListView query getCount and getView again for the new rows.
            notifyDataSetChanged();
        }

        public int getCount() {
            return list.size();
        }

        public String getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are recycled: a row is inflated and its child views cached in a ViewHolder tag
            // only when convertView is null.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_lv_select_message_type, parent, false);
                vh.mRlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                vh.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                vh.mImgCheck = (ImageView) convertView.findViewById(R.id.img_check);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.mTvName.setText(list.get(position));
            // Both branches set the colour and the check visibility, because a recycled row still
            // carries the previous row's state.
            if (mPosition == position) {
                vh.mTvName.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                vh.mImgCheck.setVisibility(View.VISIBLE);
            } else {
                vh.mTvName.setTextColor(mContext.getResources().getColor(R.color._666666));
                vh.mImgCheck.setVisibility(View.GONE);
            }
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        public int getPosition() {
            return mPosition;
        }

        /**
         * Redraws the visible rows so the old highlight is cleared and the new one shown.
         */
        public void setPosition(int position) {
            this.mPosition = position;
            notifyDataSetChanged();
        }

        class ViewHolder {
            public RelativeLayout mRlContent;
            public TextView mTvName;
            public ImageView mImgCheck;
        }
    }

}
