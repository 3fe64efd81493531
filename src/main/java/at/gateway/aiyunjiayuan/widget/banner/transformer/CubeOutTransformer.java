/*
 * Turns pages about a vertical edge at mid-height by 90° times their offset. The pivot is the
 * right edge for negative offsets and the left edge otherwise, so -0.5 gives -45°.
 */
package at.gateway.aiyunjiayuan.widget.banner.transformer;

import android.view.View;

public class CubeOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
