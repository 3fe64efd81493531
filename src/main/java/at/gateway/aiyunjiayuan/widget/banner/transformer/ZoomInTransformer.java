/*
 * Scales pages about their centre to 1 + offset below zero and to |1 − offset| otherwise, so -0.5
 * and 0.5 both give 0.5. Pages beyond ±1 get alpha 0.
 */
package at.gateway.aiyunjiayuan.widget.banner.transformer;

import android.view.View;

public class ZoomInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float scale = position < 0 ? position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);

        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);

        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));

    }
}
