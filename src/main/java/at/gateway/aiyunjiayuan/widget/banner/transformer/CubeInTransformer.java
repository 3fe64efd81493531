/*
 * Rotates each page about a vertical edge by -90° times its offset. The pivot is the left edge for
 * positive offsets and the right edge otherwise, so offset 0.5 gives -45°.
 */
package at.gateway.aiyunjiayuan.widget.banner.transformer;

import android.view.View;

public class CubeInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position > 0 ? 0 : page.getWidth());
        page.setPivotY(0);
        page.setRotationY(-90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
