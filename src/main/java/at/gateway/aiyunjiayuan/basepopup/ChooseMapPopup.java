/*
 * Bottom popup offering a choice of map apps. Only the entries whose display names appear in the
 * given list are shown, and tapping one reports a short key ("gaode", "tengxun" or "baidu") to the
 * caller's listener. onCreatePopupView inflates the layout and keeps it in popupView.
 * getClickToDismissView and initAnimaView then search that stored view.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.inter.OnItemClickStringListener;

import java.util.List;

public class ChooseMapPopup extends BasePopupWindow {
    private View popupView;

    public ChooseMapPopup(Context context,
                          List<String> maps,
                          OnItemClickStringListener onItemClickStringListener) {
        super(context);
        //popup自适应软键盘
        setAdjustInputMethod(true);
        setBackPressEnable(false);
        setPopupWindowFullScreen(true);
        //点击外部popup消失  可以不用设置
        setDismissWhenTouchOuside(true);

        // Each entry is visible only on an exact match of its display name in maps; otherwise it
        // is GONE and takes no space.
        findViewById(R.id.tv_gaode_map).setVisibility(maps.contains("高德地图") ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_gaode_map).setOnClickListener(v -> {

            // Choosing a map does not dismiss the popup here; only the cancel button calls
            // dismiss.
            onItemClickStringListener.onItemClick("gaode");
        });

        findViewById(R.id.tv_tengxun_map).setVisibility(maps.contains("腾讯地图") ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_tengxun_map).setOnClickListener(v -> {

            onItemClickStringListener.onItemClick("tengxun");
        });

        findViewById(R.id.tv_baidu_map).setVisibility(maps.contains("百度地图") ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_baidu_map).setOnClickListener(v -> {

            onItemClickStringListener.onItemClick("baidu");
        });

        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());

    }


    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    protected Animation initExitAnimation() {
        // Reverses the show animation by swapping its first two arguments, keeping the same 300
        // value.
        return getTranslateAnimation(0, 500, 300);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        // Kept in popupView because the dismiss-area and animation lookups below search this same
        // view.
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_choose_map, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }
}
