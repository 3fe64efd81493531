package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.db.EventClassName;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom popup of the portrait: take a photo (its bitmap comes back in the "data" extra) or pick
 * one from the gallery (its uri comes back), both answered to the activity with request code 2;
 * or save the current portrait, which the profile screen does on its EventClassName.
 */
public class TakePicturePopup extends BasePopupWindow {
    private static final int REQUEST_CODE_CHOOSE_PICTRUE = 2;
    private View popupView;

    public TakePicturePopup(Activity context) {
        super(context);
        setPopupWindowFullScreen(true);
        setDismissWhenTouchOuside(true);
        findViewById(R.id.tv_take_photo).setOnClickListener(v -> choose(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)));
        findViewById(R.id.tv_album).setOnClickListener(v -> choose(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)));
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            EventBus.getDefault().post(new EventClassName("ChangeProfileActivity"));
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    private void choose(Intent intent) {
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE_CHOOSE_PICTRUE);
        dismiss();
    }

    @Override
    protected Animation initShowAnimation() {
        return getTranslateAnimation(500, 0, 300);
    }

    @Override
    public View getClickToDismissView() {
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_take_picture, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }
}
