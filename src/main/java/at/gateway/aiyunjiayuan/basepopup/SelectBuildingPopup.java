package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.SelectBuildingBean;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.ui.activity.VisitorRecordActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list of the village's buildings for the staff lists. The building confirmed is posted as
 * EventString(tag, its key): "VisitorRecord" for the visitor record's tabs, "GoodsPass" for the
 * goods pass tabs and the visitor list.
 */
public class SelectBuildingPopup {
    private final SlideFromBottomListPopup popup;
    private final List<SelectBuildingBean> list = new ArrayList<>();

    public SelectBuildingPopup(Activity context) {
        String tag = context instanceof VisitorRecordActivity ? "VisitorRecord" : "GoodsPass";
        popup = new SlideFromBottomListPopup(context, context.getString(R.string.select_building), position -> {
            if (position < list.size()) {
                EventBus.getDefault().post(new EventString(tag, list.get(position).getKey()));
            }
        });
    }

    public void setList(List<SelectBuildingBean> buildings) {
        list.clear();
        list.addAll(buildings);
        List<String> names = new ArrayList<>();
        for (SelectBuildingBean building : buildings) {
            names.add(building.getValue());
        }
        popup.setList(names);
    }

    public void showPopupWindow() {
        popup.showPopupWindow();
    }
}
