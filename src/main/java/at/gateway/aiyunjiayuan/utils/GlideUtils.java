/*
 * Builds Glide request options signed with a fixed version number, so cached images are reused
 * until that number changes.
 */
package at.gateway.aiyunjiayuan.utils;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

public class GlideUtils {

    //图片缓存签名的版本号
    private final static int version = 1;

    /**
     * 获取带版本签名的加载选项
     */
    public static RequestOptions getOptions() {
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(version));
        return options;
    }


}
