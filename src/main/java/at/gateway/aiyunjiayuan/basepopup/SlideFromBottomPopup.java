/*
 * Shows an image file in a full-window bottom panel with cancel and share actions. Share sends the
 * file as a JPEG stream through the system chooser and leaves the panel open. setImage sets both
 * the shown bitmap and the path that share uses, so share does nothing until a path is set.
 */
package at.gateway.aiyunjiayuan.basepopup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import at.gateway.aiyunjiayuan.R;

import java.io.File;

/**
 * Bottom popup that shows a saved screenshot and hands it to the apps that share images.
 */
public class SlideFromBottomPopup extends BasePopupWindow {
    private View popupView;
    private String imagePath;

    public SlideFromBottomPopup(Activity context) {
        super(context);
        setPopupWindowFullScreen(true);
        setDismissWhenTouchOuside(true);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_share).setOnClickListener(v -> {
            // With no path yet, the tap is ignored.
            if (imagePath == null) return;
            Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            // The chooser, titled with the share string, lets the user pick among apps that accept
            // the image.
            context.startActivity(Intent.createChooser(share, context.getString(R.string.share)));
        });
    }

    public void setImage(String path) {
        // The path is kept for sharing even if the file can't be decoded; decodeFile then gives
        // null and the view stays empty, as it does for a null path.
        imagePath = path;
        ((ImageView) findViewById(R.id.img_share)).setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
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
        return popupView.findViewById(R.id.click_to_dismiss);
    }

    @Override
    public View onCreatePopupView() {
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_slide_from_bottom_share, null);
        return popupView;
    }

    @Override
    public View initAnimaView() {
        return popupView.findViewById(R.id.popup_anima);
    }
}
