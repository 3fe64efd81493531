/*
 * Shows scenes as text rows by control name and colours the one equal to nowName. setNowName moves
 * that mark and redraws the rows.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.base.bean.SuperScene;
import at.smarthome.shineiji.R;

import java.util.List;

/**
 * The scenes to pick from; the one named nowName, the current choice, is marked in the theme colour.
 */
public class ChoiseSceneDialogAdapter extends BaseAdapter {
    private List<SuperScene> list;
    private Context context;
    private String nowName;

    public ChoiseSceneDialogAdapter(List<SuperScene> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setNowName(String nowName) {
        this.nowName = nowName;
        // Refreshes the rows so the old mark turns black and the new one takes the theme colour.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        TextView tv = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.just_textview, parent, false);
        String name = list.get(position).getControl_name();
        tv.setText(name);
        // Sets the colour in both cases, because a recycled row may still carry the theme colour.
        // A scene with a null name is never marked, even when nowName is null.
        tv.setTextColor(ContextCompat.getColor(context, name != null && name.equals(nowName) ? R.color.theme_color : R.color.black));
        return tv;
    }
}
