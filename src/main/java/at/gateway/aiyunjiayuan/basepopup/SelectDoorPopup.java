package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.VillageDoorsBean;
import at.gateway.aiyunjiayuan.inter.OnItemClickPositionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom list of the doors a temporary pass can open; the door confirmed goes to the listener by
 * its position in the list given.
 */
public class SelectDoorPopup {
    private final SlideFromBottomListPopup popup;

    public SelectDoorPopup(Activity context, List<VillageDoorsBean> doors, OnItemClickPositionListener listener) {
        popup = new SlideFromBottomListPopup(context, context.getString(R.string.select_door), listener);
        List<String> names = new ArrayList<>();
        for (VillageDoorsBean door : doors) {
            names.add(door.getName());
        }
        popup.setList(names);
    }

    public void showPopupWindow() {
        popup.showPopupWindow();
    }
}
