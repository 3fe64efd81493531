// Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp.builder.GetBuilder): a GET with query parameters.
package com.zhy.http.okhttp.builder;

import android.net.Uri;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        Uri.Builder uri = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) uri.appendQueryParameter(param.getKey(), param.getValue());
        return new RequestCall(new Request.Builder().url(uri.build().toString()).tag(tag).get().build());
    }
}
