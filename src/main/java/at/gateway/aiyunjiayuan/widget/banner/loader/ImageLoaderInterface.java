/*
 * Banner loading contract: createImageView builds a view of type T, and displayImage fills such a
 * view from a path of any type.
 */
package at.gateway.aiyunjiayuan.widget.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

	void displayImage(Context context, Object path, T imageView);

	T createImageView(Context context);
}
