// Stand-in for okhttputils 2.6.x (com.zhy.http.okhttp.log.LoggerInterceptor): logs each request and its
// answer's status under the given tag.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {
    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.e(tag, "method : " + request.method() + " url : " + request.url());
        Response response = chain.proceed(request);
        Log.e(tag, "url : " + response.request().url() + " code : " + response.code() + " message : " + response.message());
        return response;
    }
}
