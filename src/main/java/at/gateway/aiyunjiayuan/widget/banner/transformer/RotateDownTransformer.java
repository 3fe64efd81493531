/*
 * Swings pages about their bottom centre. The rotation is -15 × offset × -1.25, which is 18.75°
 * per unit, so offset 1 gives 18.75° and offset -1 gives -18.75°.
 */
package at.gateway.aiyunjiayuan.widget.banner.transformer;

import android.view.View;

public class RotateDownTransformer extends ABaseTransformer {
    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View page, float position) {
        final float width = page.getWidth();
        final float height = page.getHeight();
        final float rotation = ROT_MOD * position * -1.25f;

        page.setPivotX(width * 0.5f);
        page.setPivotY(height);
        page.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
