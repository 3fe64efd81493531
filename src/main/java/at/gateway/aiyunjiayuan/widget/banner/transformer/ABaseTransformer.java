package at.gateway.aiyunjiayuan.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The banner's page animations: each page is first put back to its plain state, then moved by the
 * subclass for its position (-1 left page, 0 current, 1 right page). Without paging a page is
 * held in place, so the animation alone shows the change.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View page, float position);

    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View page, float position) {
        page.setRotation(0);
        page.setRotationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        page.setTranslationX(isPagingEnabled() ? 0 : -page.getWidth() * position);
        page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
        onTransform(page, position);
    }
}
