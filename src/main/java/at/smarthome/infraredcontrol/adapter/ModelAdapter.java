/*
 * Backs the list of a brand's models in the built-in code list. Each row inflates item_brand_name
 * and shows the Model's model_number, recycling rows through convertView. getItem hands back the
 * Model itself, codes included.
 */
package at.smarthome.infraredcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.bean.Model;

import java.util.List;

/**
 * Models of one brand of the built-in IR code list.
 */
public class ModelAdapter extends BaseAdapter {
    private final List<Model> list;
    private final Context context;

    public ModelAdapter(List<Model> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_name, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getModel_number());
        return convertView;
    }
}
