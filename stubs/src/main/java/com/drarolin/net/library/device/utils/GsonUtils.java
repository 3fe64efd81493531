/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): JSON to bean */
package com.drarolin.net.library.device.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }
}
