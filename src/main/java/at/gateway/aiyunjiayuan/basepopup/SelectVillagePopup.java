/*
 * Shows one level of a village tree as a plain list. Tapping an entry with children replaces the
 * list with those children, and tapping one without children closes the popup and reports its name
 * and code. There is no way back up a level, because each level replaces the adapter and the click
 * handler.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import at.gateway.aiyunjiayuan.bean.AllVillageDetailBean1;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a room of a village, level by level (area, building, unit, floor, room), and reports the
 * room's name and code.
 */
public class SelectVillagePopup extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(String name, String code);
    }

    private final Activity activity;
    private final ListView listView;
    private OnItemClickListener listener;

    public SelectVillagePopup(Activity context, List<AllVillageDetailBean1> list) {
        // The ListView made here becomes the content; the popup is focusable, so it takes key
        // input such as back.
        super(new ListView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        activity = context;
        listView = (ListView) getContentView();
        listView.setBackgroundColor(Color.WHITE);
        show(list);
    }

    /**
     * The handler captures this level, so a tapped position always indexes the list it was shown
     * from.
     */
    private void show(final List<AllVillageDetailBean1> level) {
        List<String> names = new ArrayList<>();
        for (AllVillageDetailBean1 bean : level) {
            names.add(bean.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            AllVillageDetailBean1 bean = level.get(position);
            // Null children mark a room; a non-null empty list is still treated as a level and
            // shows an empty list.
            if (bean.getChildren() != null) {
                show(bean.getChildren());
            } else {
                // Closed before the listener runs.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(bean.getName(), bean.getCode());
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showPopupWindow() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
