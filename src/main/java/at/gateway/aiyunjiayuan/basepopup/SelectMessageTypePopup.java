/*
 * Shows a full-screen sliding popup where the user marks one of four fixed message types in a list
 * and confirms it. The inner adapter owns the marked index, and a list tap moves it. The submit
 * button passes that index to the listener as 0 to 3 and then dismisses, while the dismiss image
 * closes without calling the listener. The adapter lives as long as the popup, so a later show
 * starts on the last marked row.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
 * @Description: 选择消息类型Popup
 */
public class SelectMessageTypePopup extends BasePopupWindow {

    /**
     * Kept from onCreatePopupView so that the dismiss-area and animation lookups can find children
     * of the inflated layout.
     */
    private View popupView;

    private InnerPopupAdapter mAdapter;

    public SelectMessageTypePopup(Activity context, OnItemClickPositionListener listener) {
        super(context);
        setAdjustInputMethod(true);
        setBackPressEnable(false);
        setPopupWindowFullScreen(true);
        setDismissWhenTouchOuside(true);
        ListView listView = (ListView) findViewById(R.id.popup_list);
        EditText editText = (EditText) findViewById(R.id.editText);
        mAdapter = new InnerPopupAdapter(context);
        listView.setAdapter(mAdapter);
        // Only moves the mark; nothing is reported until submit is pressed.
        listView.setOnItemClickListener((parent, view, position, id) -> mAdapter.setPosition(position));
        findViewById(R.id.img_dismiss).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Example: tapping the third row and then submit passes 2, the residents_inform entry.
            listener.onItemClick(mAdapter.getPosition());
            dismiss();
        });
    }

    @Override
    protected Animation initShowAnimation() {
        // Slides in from an offset of 500 to 0 over 300; the exit animation runs the same path in
        // reverse.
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
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied here.
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_select_message_type, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_container);
    }

    /**
     * @Description: Adpater
     */
    private static class InnerPopupAdapter extends BaseAdapter {
        private List<String> list = new ArrayList<>();
        /**
         * Marked row index. It starts at 0, the hcf_all entry, so submit without a tap reports 0.
         */
        private int mPosition = 0;
        private Context mContext;
        private LayoutInflater mInflater;

        /**
         * Fills the four labels in a fixed order, and their indices are what the listener
         * receives.
         */
        private InnerPopupAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            list.add(mContext.getString(R.string.hcf_all));
            list.add(mContext.getString(R.string.community_public_announcement));
            list.add(mContext.getString(R.string.residents_inform));
            list.add(mContext.getString(R.string.community_news));
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Recycled rows reuse the ViewHolder stored in the tag instead of repeating the view
            // lookups. Because of that, each bind must reset the text, colour and check state, as
            // below.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_lv_select_message_type, parent, false);
                vh.mRlContent = convertView.findViewById(R.id.rl_content);
                vh.mTvName = convertView.findViewById(R.id.tv_name);
                vh.mImgCheck = convertView.findViewById(R.id.img_check);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.mTvName.setText(list.get(position));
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

        public void setPosition(int position) {
            // Rebinding all rows is what hides the check on the previously marked row.
            mPosition = position;
            notifyDataSetChanged();
        }

        class ViewHolder {
            public RelativeLayout mRlContent;
            public TextView mTvName;
            public ImageView mImgCheck;
        }
    }
}
