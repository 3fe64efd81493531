/*
 * The holder is stored in its row's tag when inflated, and get reads it back from there for a
 * recycled row. Views found by getView are cached by id, so each id is looked up in the row only
 * once. The setters return the holder so that calls can be chained.
 */
package at.smarthome.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The views of one list row, found once by id and kept with the row (CommonAdapter).
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflated against parent for its layout parameters but not attached, which the list does
        // itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /** The holder of a recycled row, or of a new row of layoutId. */
    static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // An id that is not found caches null, and get then returns null again, so the search
            // runs again on the next call.
            views.put(viewId, view);
        }
        // Unchecked cast: a wrong type fails with ClassCastException where the caller assigns the
        // result.
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public ViewHolder setTvText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }
}
