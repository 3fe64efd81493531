/*
 * Shows the village cameras as a single-choice list with the current one checked. It slides in
 * from -500 to 0 and out from 0 to -500, both over 300. Tapping a row closes the popup and may
 * post an EventInteger on the default EventBus. onCreatePopupView stores the inflated layout in
 * popupView, and getClickToDismissView and initAnimaView look their views up in it, so that call
 * must have run before either of them.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.VillageCameraBean;
import at.gateway.aiyunjiayuan.db.EventInteger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The village cameras, dropping from the top right of the camera screen with the one watched
 * checked; picking another posts EventInteger(flag, its position) to the screen named by flag.
 */
public class SlideFromTopRightPopup extends BasePopupWindow {
    private View popupView;

    public SlideFromTopRightPopup(Activity context, final String flag, List<VillageCameraBean> cameras, int position) {
        super(context);
        setDismissWhenTouchOuside(true);
        // Row texts follow the order of cameras, so a tapped row's index is also that camera's
        // index in the list.
        List<String> names = new ArrayList<>();
        for (VillageCameraBean camera : cameras) {
            names.add(camera.getName());
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        listView.setItemChecked(position, true);
        listView.setOnItemClickListener((parent, view, index, id) -> {
            dismiss();
            // Tapping the row already checked only closes the popup. For example, with position 2,
            // tapping row 2 posts nothing, while tapping row 0 posts EventInteger(flag, 0).
            if (index != position) {
                EventBus.getDefault().post(new EventInteger(flag, index));
            }
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(-500, 0, 300);
    }

    @Override
    protected Animation initExitAnimation() {
        // Exit runs the show animation in reverse, so the popup leaves the way it came in.
        return getTranslateAnimation(0, -500, 300);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_top_right_list, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }
}
