/*
 * Shows a full-screen keyboard that slides up from the bottom and turns each key tap into an
 * event. Every button posts an EventString on the default EventBus carrying two things: the
 * caller-supplied clazz tag and the key's label. Subscribers can use the tag to tell which screen
 * a tap is meant for. The popup keeps no typed text itself, so the receiver builds the string and
 * handles the "send" and "delete" commands.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.db.EventString;

import org.greenrobot.eventbus.EventBus;

public class SlideFromBottomInputPopup extends BasePopupWindow {

    /**
     * Root of the inflated layout, assigned in onCreatePopupView. getClickToDismissView and
     * initAnimaView read it and would throw NullPointerException if called before it is assigned.
     */
    private View popupView;
    

    /**
     * clazz is copied into every posted event and also decides whether the send key stays visible.
     * A null clazz is passed into each event unchanged and leaves the send key shown.
     */
    public SlideFromBottomInputPopup(Activity context, final String clazz) {
        super(context);
        //自动隐藏软键盘
        setAdjustInputMethod(true);
        //是否按返回键消失
        setBackPressEnable(false);
        setPopupWindowFullScreen(true);
        setDismissWhenTouchOuside(true);
        findViewById(R.id.tv_q).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"Q")));
        findViewById(R.id.tv_w).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"W")));
        findViewById(R.id.tv_e).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"E")));
        findViewById(R.id.tv_r).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"R")));
        findViewById(R.id.tv_t).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"T")));
        findViewById(R.id.tv_y).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"Y")));
        findViewById(R.id.tv_u).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"U")));
        findViewById(R.id.tv_p).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"P")));
        findViewById(R.id.tv_a).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"A")));
        findViewById(R.id.tv_s).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"S")));
        findViewById(R.id.tv_d).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"D")));
        findViewById(R.id.tv_f).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"F")));
        findViewById(R.id.tv_g).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"G")));
        findViewById(R.id.tv_h).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"H")));
        findViewById(R.id.tv_j).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"J")));
        findViewById(R.id.tv_k).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"K")));
        findViewById(R.id.tv_l).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"L")));
        findViewById(R.id.tv_z).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"Z")));
        findViewById(R.id.tv_x).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"X")));
        findViewById(R.id.tv_c).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"C")));
        findViewById(R.id.tv_v).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"V")));
        findViewById(R.id.tv_b).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"B")));
        findViewById(R.id.tv_n).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"N")));
        findViewById(R.id.tv_m).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"M")));
        // The three Chinese character keys post their character as the payload, the same way the
        // letter keys do.
        findViewById(R.id.tv_gang).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"港")));
        findViewById(R.id.tv_ao).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"澳")));
        findViewById(R.id.tv_xue).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"学")));
        // Digit keys post the digit as a one-character string.
        findViewById(R.id.tv_0).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"0")));
        findViewById(R.id.tv_1).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"1")));
        findViewById(R.id.tv_2).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"2")));
        findViewById(R.id.tv_3).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"3")));
        findViewById(R.id.tv_4).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"4")));
        findViewById(R.id.tv_5).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"5")));
        findViewById(R.id.tv_6).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"6")));
        findViewById(R.id.tv_7).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"7")));
        findViewById(R.id.tv_8).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"8")));
        findViewById(R.id.tv_9).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"9")));
        // Send posts the command word "send" rather than a single character, so receivers must
        // tell it apart from key payloads.
        findViewById(R.id.tv_send).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"send")));
        // For this caller the send key is hidden with GONE. Its listener stays attached, but a
        // gone view cannot be tapped.
        if("AddNewVisitorSubscribeActivity".equals(clazz)){
            findViewById(R.id.tv_send).setVisibility(View.GONE);
        }
        // Delete only posts "delete"; removing a character is left to the subscriber.
        findViewById(R.id.img_delete).setOnClickListener(view -> EventBus.getDefault().post(new EventString(clazz,"delete")));
    }

    @Override
    protected Animation initShowAnimation() {
        // Show and exit pass mirrored first arguments (500 to 0, then 0 to 500) with the same 300,
        // so the exit plays the entry in reverse.
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateAnimation(0, 500, 300);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        // Inflated with a null parent, so the root element's layout_ attributes are not resolved
        // against any parent here.
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_slide_from_input_bottom_, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }
}
