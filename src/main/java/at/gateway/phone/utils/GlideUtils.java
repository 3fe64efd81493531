/*
 * Supplies Glide request options signed with a fixed version number, so raising that number makes
 * previously cached images miss.
 */
package at.gateway.phone.utils;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

public class GlideUtils {

    /**
     * 이미지 업데이트용
     */
    private static final int version = 4;

    /**
     * 글라이드 기록 초기화
     */
    public static RequestOptions getOptions() {
        return new RequestOptions().signature(new ObjectKey(version));
    }

}
