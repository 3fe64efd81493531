/*
 * Shows a full-screen sliding popup for choosing between two payment options and confirming the
 * choice. pay_way holds the choice as "wx" or "ali". Each option row sets it and swaps which icon
 * is fully opaque and which label gets the dark text colour. The next button passes pay_way to the
 * listener and dismisses, while the down image closes without calling it. An inner adapter holds
 * SelectBean entries set through setList, plus a marked index whose key getKey returns.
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
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.SelectBean;
import at.gateway.aiyunjiayuan.inter.OnItemClickStringListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 选择支付方式Popup
 */
public class SelectPayWayPopup extends BasePopupWindow {

    private View popupView;
    private InnerPopupAdapter mAdapter;
    /**
     * Defaults to "wx", so pressing next before touching either row reports "wx". A choice also
     * survives later shows, because nothing resets it.
     */
    private String pay_way = "wx";

    public SelectPayWayPopup(Activity context, OnItemClickStringListener listener) {
        super(context);
        mAdapter = new InnerPopupAdapter(context);
        setAdjustInputMethod(true);
        setBackPressEnable(false);
        setPopupWindowFullScreen(true);
        setDismissWhenTouchOuside(true);
        // Effectively final locals captured by both row lambdas. Each lambda sets both icons, so
        // one is at alpha 1 and the other at 0.4.
        ImageView mImgWechat = (ImageView) findViewById(R.id.img_wechat);
        ImageView mImgAlipay = (ImageView) findViewById(R.id.img_alipay);
        TextView mTvWechat = (TextView) findViewById(R.id.tv_wechat);
        TextView mTvAlipay = (TextView) findViewById(R.id.tv_alipay);
        findViewById(R.id.img_down).setOnClickListener(v -> dismiss());
        findViewById(R.id.rl_wechat).setOnClickListener(v -> {
            pay_way = "wx";
            mImgWechat.setAlpha(1f);
            mImgAlipay.setAlpha(0.4f);
            mTvAlipay.setTextColor(context.getResources().getColor(R.color._A5ACB8));
            mTvWechat.setTextColor(context.getResources().getColor(R.color._162136));
        });
        findViewById(R.id.rl_alipay).setOnClickListener(v -> {
            pay_way = "ali";
            mImgWechat.setAlpha(0.4f);
            mImgAlipay.setAlpha(1f);
            mTvAlipay.setTextColor(context.getResources().getColor(R.color._162136));
            mTvWechat.setTextColor(context.getResources().getColor(R.color._A5ACB8));

        });
        // The listener receives only the string code, not an adapter entry.
        findViewById(R.id.btn_next).setOnClickListener(v -> {
            listener.onItemClick(pay_way);
            dismiss();
        });
    }

    @Override
    protected Animation initShowAnimation() {
        // Slides in from an offset of 500 to 0 over 300; initExitAnimation runs the reverse.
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
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_select_pay_way, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_container);
    }

    public void setList(List<SelectBean> list) {
        // A null list is ignored and the previous entries stay. A non-null list is kept by
        // reference, so later caller changes to it appear at the next refresh.
        if (list != null) {
            // mAdapter is created in the constructor.
            mAdapter.setItemList(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @Description: Adpater
     */
    private static class InnerPopupAdapter extends BaseAdapter {
        private List<SelectBean> mItemList = new ArrayList<>();
        /**
         * Marked index. It is not reset when setItemList swaps the list, so it can point past the
         * end of a shorter new list.
         */
        private int mPosition = 0;
        private Context mContext;
        private LayoutInflater mInflater;

        private InnerPopupAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        private void setItemList(List<SelectBean> itemList) {
            // Replaces the reference without copying. The caller must follow with
            // notifyDataSetChanged, as setList does.
            this.mItemList = itemList;
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public SelectBean getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_lv_select_building, parent, false);
                vh.mTvName = convertView.findViewById(R.id.tv_name);
                vh.mImgCheck = convertView.findViewById(R.id.img_check);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Rows show each SelectBean's value; only getKey reads the key.
            vh.mTvName.setText(mItemList.get(position).getValue());
            if (mPosition == position) {
                vh.mTvName.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                vh.mImgCheck.setVisibility(View.VISIBLE);
            } else {
                vh.mTvName.setTextColor(mContext.getResources().getColor(R.color._515669));
                vh.mImgCheck.setVisibility(View.GONE);
            }
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        /**
         * Returns the key of the marked entry. With an empty list, or a marked index past the end,
         * List.get throws IndexOutOfBoundsException.
         */
        public String getKey() {
            return mItemList.get(mPosition).getKey();
        }

        public void setPosition(int position) {
            // Notifying rebinds every row so that the old check mark is hidden.
            mPosition = position;
            notifyDataSetChanged();
        }

        class ViewHolder {
            public TextView mTvName;
            public ImageView mImgCheck;
        }
    }
}
