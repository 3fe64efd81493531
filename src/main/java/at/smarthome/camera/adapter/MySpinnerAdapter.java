/*
 * Generic spinner adapter that keeps its own copy of the given items and shows each one as text:
 * OpenLockLogInfo items by their uuid, String items as they are. The closed spinner inflates resId
 * from the constructor, and the dropdown inflates the id passed to setDropDownViewResource, which
 * should therefore be called before the dropdown opens. Both paths go through getMyView.
 */
package at.smarthome.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.camera.bean.OpenLockLogInfo;

import java.util.ArrayList;
import java.util.List;

public class MySpinnerAdapter<T> extends BaseAdapter implements SpinnerAdapter {
    /**
     * Never null; the constructors and setList copy entries into it, so later changes to the
     * caller's list are not seen.
     */
    private List<T> list = new ArrayList<>();
    private Context mContext;
    private int resId;
    private boolean needLeftPadding;
    private int dropDownViewId;

    public MySpinnerAdapter(Context mContext, int resid, List<T> list, boolean needLeftPadding) {
        this.mContext = mContext;
        if (list != null)
            this.list.addAll(list);
        this.resId = resid;
        this.needLeftPadding = needLeftPadding;
    }

    public MySpinnerAdapter(Context mContext, int resid, List<T> list) {
        this(mContext, resid, list, false);
    }

    public void setList(List<T> list) {
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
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
        // The left padding is 48 px only when needLeftPadding is set, with 30 px above and below;
        // it is applied before AutoUtils.auto.
        view.setPadding(needLeftPadding ? 48 : 0, 30, 0, 30);
        AutoUtils.auto(view);
        return view;
    }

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
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(res, parent, false);
        } else {
            view = convertView;
        }
        // The layout's root must itself be a TextView, since the view is cast directly. Items of
        // any other type leave the text unchanged, so a recycled view keeps its previous text.
        TextView text = (TextView) view;
        Object object = getItem(position);
        if (object instanceof OpenLockLogInfo) {
            OpenLockLogInfo ob = (OpenLockLogInfo) object;
            text.setText(ob.uuid);
        } else if (object instanceof String) {
            String ob = (String) object;
            text.setText(ob);
        }
        return view;
    }

}
