/*
 * Reads the stored plate prefixes once, when constructed, and shows them as tags in a flow layout
 * inside a full-window bottom panel. Tapping a tag posts its index with the given class tag on the
 * EventBus and closes the popup, so the subscriber must resolve that index against the same stored
 * list. The panel slides up 500 pixels on show and back down on exit.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.db.EventInteger;
import at.smarthome.base.bean.ParkNumberBean;
import at.smarthome.base.db.ParkNumberDao;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Bottom popup of the stored plate prefixes (provinces), most recently used first, as read when
 * the popup is made; the one tapped is posted as EventInteger(clazz, its index in that list).
 */
public class SlideFromBottomFlowPopup extends BasePopupWindow {

    /**
     * Set during the base constructor through onCreatePopupView, so it must stay without an
     * initializer, or it would be reset to null afterwards.
     */
    private View popupView;

    public SlideFromBottomFlowPopup(Context context, String clazz) {
        // The context must be an activity; the base class casts it as well.
        super((Activity) context);
        setPopupWindowFullScreen(true);
        setDismissWhenTouchOuside(true);
        // Read only here, so prefixes stored later appear only in a popup made afterwards.
        List<ParkNumberBean> prefixes = new ParkNumberDao(context).getAll();
        TagFlowLayout flowLayout = (TagFlowLayout) findViewById(R.id.flowlayout);
        flowLayout.setAdapter(new TagAdapter<ParkNumberBean>(prefixes) {
            @Override
            public View getView(FlowLayout parent, int position, ParkNumberBean bean) {
                View tag = LayoutInflater.from(context).inflate(R.layout.item_search_flowlayout, parent, false);
                ((TextView) tag.findViewById(R.id.tv_time)).setText(bean.getPark_number());
                return tag;
            }
        });
        // The event is posted before the popup starts to close.
        flowLayout.setOnTagClickListener((view, position, parent) -> {
            EventBus.getDefault().post(new EventInteger(clazz, position));
            dismiss();
            return true;
        });
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateAnimation(0, 500, 300);
    }

    @Override
    public View getClickToDismissView() {
        // Runs in the base constructor after onCreatePopupView, which is why popupView is usable
        // here.
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_slide_from_bottom_flow, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }
}
