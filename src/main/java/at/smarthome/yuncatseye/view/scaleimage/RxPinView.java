package at.smarthome.yuncatseye.view.scaleimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the picture the cat's eye took, fitted into the view.
 */
public class RxPinView extends ImageView {

    public RxPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(ImageSource source) {
        setImageBitmap(source.getBitmap());
    }
}
