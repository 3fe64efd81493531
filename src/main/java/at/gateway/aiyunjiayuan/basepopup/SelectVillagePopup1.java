/*
 * Shows village names from setList in a plain list. On a tap it closes itself and reports only the
 * tapped position, which the caller maps back into the list it passed.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import at.gateway.aiyunjiayuan.bean.AllVillageBean;
import at.gateway.aiyunjiayuan.inter.OnItemClickPositionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the villages the cloud knows and reports its position in the list.
 */
public class SelectVillagePopup1 extends PopupWindow {

    private final Activity activity;
    private final ListView listView;
    private OnItemClickPositionListener listener;

    public SelectVillagePopup1(Activity context) {
        super(new ListView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        activity = context;
        listView = (ListView) getContentView();
        listView.setBackgroundColor(Color.WHITE);
        // The handler is set once here and reads the listener at tap time, so
        // setOnItemClickListener may be called later.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }

    /**
     * Until this is called the list has no adapter and shows nothing; each call replaces the
     * names.
     */
    public void setList(List<AllVillageBean> list) {
        List<String> names = new ArrayList<>();
        for (AllVillageBean bean : list) {
            names.add(bean.getVillage_name());
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
    }

    public void setOnItemClickListener(OnItemClickPositionListener listener) {
        this.listener = listener;
    }
}
