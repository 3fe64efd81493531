/*
 * Shrinks pages to 1 minus the absolute offset, so offset 0.25 gives 0.75. The pivot is at
 * mid-height, on the left edge for negative offsets and the right edge otherwise.
 */
package at.gateway.aiyunjiayuan.widget.banner.transformer;

import android.view.View;

public class ScaleInOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? 0f : view.getWidth());
        view.setPivotY(view.getHeight() / 2.0f);

        float scale = position < 0 ? 1f + position : 1f - position;

        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
