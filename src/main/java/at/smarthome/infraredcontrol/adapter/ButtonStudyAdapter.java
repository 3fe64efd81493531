/*
 * Feeds a grid of buttons to be learned. Each cell inflates item_button_study and shows the
 * StudyBean's logo drawable and name, plus a tick image that is visible only when the study flag
 * is set. setList swaps in a new list and redraws the grid, which is how a change in learned state
 * reaches the cells.
 */
package at.smarthome.infraredcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.bean.StudyBean;

import java.util.List;

/**
 * Grid of the buttons to learn: logo and name, a learned button marked with a tick.
 */
public class ButtonStudyAdapter extends BaseAdapter {
    private List<StudyBean> list;
    private final Context context;

    public ButtonStudyAdapter(List<StudyBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Stores the given list reference. notifyDataSetChanged makes the grid call getView again, so
     * the ticks follow the new flags.
     */
    public void setList(List<StudyBean> list) {
        this.list = list;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_button_study, parent, false);
        }
        StudyBean bean = list.get(position);
        ((ImageView) convertView.findViewById(R.id.img_logo)).setImageResource(bean.getLogo());
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getButtonName());
        // INVISIBLE rather than GONE keeps the tick's space, so learned and unlearned cells lay
        // out the same.
        convertView.findViewById(R.id.img_studied).setVisibility(bean.isStudyFlag() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
