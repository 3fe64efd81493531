/*
 * Generic spinner adapter that shows each item of its own copied list in a single TextView.
 * getView and getDropDownView both go through getMyView with different layouts: resId from the
 * constructor and dropDownViewId from setDropDownViewResource. AutoUtils then scales the view.
 * getMyView picks the text by item type: a device name, the condition text, the operator, or the
 * string itself.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.bean.ConditionBean;
import at.smarthome.zigbee.bean.OperatorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:MySpinnerAdapter.java
 */
public class MySpinnerAdapter<T> extends BaseAdapter implements SpinnerAdapter {
    private List<T> list = new ArrayList<>();
    private Context context;
    private int dropDownViewId;
    private int resId;
    private boolean needLeftPadding;

    /**
     * needLeftPadding adds left padding to the closed view only, and the three-argument
     * constructor passes false.
     */
    public MySpinnerAdapter(Context context, int resid, List<T> list, boolean needLeftPadding) {
        this.context = context;
        if (list != null) {
            this.list.addAll(list);
        }
        this.resId = resid;
        this.needLeftPadding = needLeftPadding;
    }

    public MySpinnerAdapter(Context context, int resid, List<T> list) {
        this(context, resid, list, false);
    }

    public void setList(List<T> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = getMyView(position, convertView, parent, resId);
        int leftPadding = 0;
        if (needLeftPadding) {
            leftPadding = 48;
        }
        // Padding is set on every call and replaces the layout's own. With needLeftPadding it is
        // (48, 30, 0, 30), and without it (0, 30, 0, 30).
        view.setPadding(leftPadding, 30, 0, 30);
        AutoUtils.auto(view);
        return view;
    }

    /**
     * Sets the layout used for drop-down rows. dropDownViewId stays 0 until this is called.
     */
    public void setDropDownViewResource(int resource) {
        dropDownViewId = resource;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = getMyView(position, convertView, parent, dropDownViewId);
        AutoUtils.auto(view);
        return view;
    }

    private View getMyView(int position, View convertView, ViewGroup parent, int res) {
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(res, parent, false);
        } else {
            view = convertView;
        }
        // The inflated layout's root must itself be a TextView, or this cast fails.
        TextView text = (TextView) view;
        Object obj = getItem(position);
        // Types are checked in this order. An item of any other type leaves the text unchanged, so
        // a recycled view keeps the text of the item it showed before.
        if (obj instanceof SuperDevice) {
            SuperDevice s = (SuperDevice) obj;
            text.setText(s.getDevicesName());
        } else if (obj instanceof ConditionBean) {
            ConditionBean cb = (ConditionBean) obj;
            text.setText(cb.getConditionShow());
        } else if (obj instanceof OperatorBean) {
            OperatorBean ob = (OperatorBean) obj;
            text.setText(ob.getOper());
        } else if (obj instanceof String) {
            String ob = (String) obj;
            text.setText(ob);
        }
        return view;
    }
}
