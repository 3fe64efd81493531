/*
 * Base banner loader that builds each page's view as a new RoundAngleImageView for the given
 * context, and leaves displayImage to subclasses.
 */
package at.gateway.aiyunjiayuan.widget.banner.loader;

import android.content.Context;

import at.gateway.aiyunjiayuan.widget.RoundAngleImageView;

public abstract class ImageLoader implements ImageLoaderInterface<RoundAngleImageView> {
    @Override
    public RoundAngleImageView createImageView(Context context) {
        RoundAngleImageView imageView = new RoundAngleImageView(context);
        return imageView;
    }
}
