/*
 * Backs the list of one brand's cloud remotes. Each row shows the InfraredModelType's rmodel text.
 * getPositionForSection finds the first model whose rmodel starts with a given letter. Unlike the
 * brand lists, the model text is matched directly with no pinyin step, so a model name that begins
 * with a Chinese character matches no Latin letter.
 */
package at.smarthome.infraredcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.bean.InfraredModelType;

import java.util.List;

/**
 * Remotes of one brand from the cloud IR code library, by model name.
 */
public class InfraredModelAdapter extends BaseAdapter {
    private final Context context;
    private final List<InfraredModelType> list;
    private final String devClassType;

    public InfraredModelAdapter(Context context, List<InfraredModelType> list, String devClassType) {
        this.context = context;
        this.list = list;
        this.devClassType = devClassType;
    }

    /**
     * Index of the first model whose name starts with the letter, or -1.
     */
    public int getPositionForSection(String letter) {
        for (int i = 0; i < getCount(); i++) {
            String model = list.get(i).getRmodel();
            // Case is ignored, so letter "k" finds "KFR-35" and "kfr-35" alike. Models with a null
            // rmodel are skipped, and -1 means no model falls under that letter.
            if (model != null && model.toUpperCase().startsWith(letter.toUpperCase())) {
                return i;
            }
        }
        return -1;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_brand_name, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).getRmodel());
        return convertView;
    }
}
