/*
 * Leaves pages at negative offsets in place and slides the others left by width × offset, so
 * offset 1 ends at -width.
 */
package at.gateway.aiyunjiayuan.widget.banner.transformer;

import android.view.View;

public class StackTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
}
