/*
 * Swings pages about their top centre by -15° per unit of offset, so offset 1 gives -15°.
 * Horizontal translation is reset to zero on every call.
 */
package at.gateway.aiyunjiayuan.widget.banner.transformer;

import android.view.View;

public class RotateUpTransformer extends ABaseTransformer {
    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View page, float position) {
        final float width = page.getWidth();
        final float rotation = ROT_MOD * position;

        page.setPivotX(width * 0.5f);
        page.setPivotY(0);
        page.setTranslationX(0f);
        page.setRotation(rotation);

    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }


}
