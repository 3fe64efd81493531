/*
 * Wraps one shared OkHttp client, built with 15-second connect, write and read timeouts, behind a
 * reference-counted singleton: each getInst call raises a counter and each deinit lowers it, and
 * the instance, client and stored Context are cleared only when it returns to zero. The request
 * methods copy headers into a TreeMap, append params as a key-sorted, URL-encoded query string
 * from ConvertMap2HttpParams, and enqueue the call. The caller's okhttp3 Callback then gets
 * onResponse for 2xx statuses and onFailure for transport errors and every other status. http_post
 * can also run synchronously, and HmacSHA1Encrypt is a separate signing helper.
 */
package com.braririo.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpHelper {

    /**
     * Holds the Context from the latest getInst call, replacing any earlier one; deinit clears it
     * when the count reaches zero.
     */
    static Context gCx = null;
    final static String TAG = "xxx_HttpHelper";
    static HttpHelper gHttp = null;
    static OkHttpClient gOkHttp = null;
    /**
     * Counts getInst calls not yet matched by deinit; getInst and deinit change it only while
     * holding the class lock.
     */
    static int mRef = 0;

    /**
     * Every call counts as a reference, even when the instance already exists, so each caller must
     * pair it with one deinit. Only the first call after the count empties builds a new instance
     * and client.
     */
    public static synchronized HttpHelper getInst(Context cx) {
        ++mRef;
        gCx = cx;
        if(gHttp == null) {
            gHttp = new HttpHelper();
            gHttp.init();
        }
        return gHttp;
    }


    /**
     * Returns null if the builder throws, and init stores that result unchanged.
     */
    private static OkHttpClient getOkHttpClient() {
        OkHttpClient client = null;
        try {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return client;
    }



    private HttpHelper() {
    }

    /**
     * Runs from getInst, so the class lock is already held; the null check keeps an existing
     * client when a new instance is created.
     */
    private synchronized void init() {
        if(gOkHttp == null) {
            gOkHttp = getOkHttpClient();
        }
    }


    /**
     * With two getInst calls, the first deinit leaves the count at 1 and keeps everything; the
     * second brings it to 0 and drops the singleton and client, so the next getInst starts fresh.
     */
    public static synchronized void deinit() {
        --mRef;
        if(mRef==0) {
            gHttp = null;
            gOkHttp = null;
            gCx = null;
        }
    }


    /**
     * Plain result holder; code stays -1 and body keeps its default text until a caller assigns
     * them.
     */
    public static class HttpResult {
        public int code = -1;
        public String body = "_no_error_body!";
    };

    /**
     * Callback base class whose three hooks do nothing, so a subclass overrides only the ones it
     * needs.
     */
    public static class HttpAsyncResult {
        public void onComplete(HttpResult res) {};
        public void onError(Throwable t){};
        public void onPercentage(double pert) {};
    }


    /**
     * Sends a multipart/form-data POST asynchronously: keyval entries become text fields, and
     * filename maps each field name to a file path. The path is used both as the uploaded file
     * name and as the file whose bytes are sent.
     */
    public void http_PostMultipartBody(String url, Map<String, String> headers, Map<String, String> params, Map<String, String> keyval, Map<String, String> filename, final Callback callback) {
        Map<String, String> headers2 = new TreeMap<>();
        headers2.putAll(headers);
        Headers headerbuild = Headers.of(headers2);

        if(params != null) {
            Map<String, String> params2 = new TreeMap<>();
            params2.putAll(params);
            // The query is appended after "?" even when params is empty, which leaves a trailing
            // "?" on the URL.
            url += "?" + ConvertMap2HttpParams(params2);
        }

        Log.d(TAG, "http_PostMultipartBody: "+url);

        final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        final MediaType MEDIA_TYPE_DEF = MediaType.parse("application/octet-stream");

        RequestBody requestBody;

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        if(keyval != null) {
            for (Map.Entry<String, String> entry : keyval.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        if(filename != null) {
            for (Map.Entry<String, String> entry : filename.entrySet()) {
                String filepath = entry.getValue();
                // Each file part is typed application/octet-stream whatever its extension, and the
                // file is read from disk when the body is written, not here.
                builder.addFormDataPart(entry.getKey(), filepath, RequestBody.create(MEDIA_TYPE_DEF, new File(filepath)) );
            }
        }
        requestBody = builder.build();


        Request request = new Request.Builder().url(url).headers(headerbuild).post(requestBody).build();

        // These callbacks run on OkHttp's dispatcher threads, not the caller's thread, so any UI
        // work must be moved back by the caller.
        gOkHttp.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                Log.d(TAG, "error!" + e.getMessage());
                if(callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful() == false) {
                    if(callback != null) {
                        ResponseBody body = response.body();
                        if(body != null) {
                            // For a non-2xx status with a body, the whole body text becomes the
                            // exception message, which consumes the body before the callback sees
                            // it.
                            callback.onFailure(call, new IOException(response.body().string()));
                        }else {
                            callback.onFailure(call, new IOException("Unexpected code " + response));
                        }
                    }
                }else{
                    if(callback != null) {
                        // The response is passed on unread, so the callback owns reading and
                        // closing its body.
                        callback.onResponse(call, response);
                    }
                }
            }
        });
    }



    /**
     * POSTs postJson as the request body. postJson is dereferenced, so it must be non-null here.
     * With a callback the call is enqueued and null is returned at once; without one the call runs
     * on the calling thread and its Response is returned, or null if execute throws.
     */
    public Response http_post(String url, Map<String, String> headers, Map<String, String> params, String postJson, final Callback callback) {
        Response response = null;
        Map<String, String> headers2 = new TreeMap<>();
        if(headers != null) {
            headers2.putAll(headers);
        }

        if (params != null) {
            Map<String, String> params2 = new TreeMap<>();
            params2.putAll(params);
            url += "?" + ConvertMap2HttpParams(params2);
        }

        Log.d(TAG, "http_post: " + url);

        Headers headerbuild = Headers.of(headers2);
        // A null media type leaves no Content-Type on the body, so only the header set below
        // declares JSON.
        RequestBody formBody = RequestBody.create(null, postJson.getBytes());

        Request.Builder builder = new Request.Builder();
        // The caller's Content-Type, if present, is kept; otherwise JSON is declared.
        builder.url(url).headers(headerbuild);
        if (headerbuild.get("Content-Type") == null) {
            builder.addHeader("Content-Type", "application/json");
        }
        Request request = builder.post(formBody).build();

        if(callback != null) {
            gOkHttp.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                    Log.d(TAG, "error!" + e.getMessage());
                    if(callback != null) {
                        callback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.isSuccessful() == false) {
                        if(callback != null) {
                            // Unlike the multipart method, the error body is not read here; only
                            // the status line text reaches the callback.
                            callback.onFailure(call, new IOException("Unexpected code " + response));
                        }
                    }else{
                        if(callback != null) {
                            callback.onResponse(call, response);
                        }
                    }
                }
            });
        }else{
            try {
                Call call1 = gOkHttp.newCall(request);
                // Blocks the calling thread for up to the client timeouts, so this branch must not
                // run on the Android main thread.
                response = call1.execute();

            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, e.getMessage());
            }
        }
        return response;
    }


    /**
     * Sends an asynchronous DELETE, with postJson as the body when it is non-null and with no body
     * otherwise; its callback rules match http_post's async path.
     */
    public void http_Delete2(String url, Map<String, String> headers, Map<String, String> params, String postJson, final Callback callback) {
        Map<String, String> headers2 = new TreeMap<>();
        headers2.putAll(headers);

        if(params != null) {
            Map<String, String> params2 = new TreeMap<>();
            params2.putAll(params);
            url += "?" + ConvertMap2HttpParams(params2);
        }

        Log.d(TAG, "http_Delete2: " + url);

        Headers headerbuild = Headers.of(headers2);

        Request.Builder builder = new Request.Builder();
        // Same as in http_post: the caller's Content-Type is kept, otherwise JSON is declared.
        builder.url(url).headers(headerbuild);
        if (headerbuild.get("Content-Type") == null) {
            builder.addHeader("Content-Type", "application/json");
        }
        if (postJson != null) {
            RequestBody formBody = RequestBody.create(null, postJson.getBytes());
            builder.delete(formBody);
        }else{
            builder.delete();
        }

        Request request = builder.build();

        gOkHttp.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                Log.d(TAG, "error!" + e.getMessage());
                if(callback != null) {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful() == false) {
                    if(callback != null) {
                        callback.onFailure(call, new IOException("Unexpected code " + response));
                    }
                }else{
                    if(callback != null) {
                        callback.onResponse(call, response);
                    }
                }
            }
        });
    }







    /**
     * Builds a query string in ascending key order, URL-encoding values with UTF-8 but leaving
     * keys as given. For example, {b="x y", a="1", c=null} gives "a=1&b=x+y", and an empty map
     * gives "".
     */
    public static String ConvertMap2HttpParams(Map<String, String> map) {
        StringBuilder buffer = new StringBuilder();
        Map<String, String> map2 = new TreeMap<>(); //依照key 大小排序
        map2.putAll(map);
        for (Map.Entry<String, String> entry : map2.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            // Null values drop the whole pair, key included, so they never appear as "key=".
            if(val != null) {
                try {
                    buffer.append(key).append("=").append(URLEncoder.encode(val, "UTF-8")).append("&");
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Every appended pair ends with "&", so the last character is always a stray "&" when
        // anything was written.
        if(buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }


    /**
     * Returns the raw 20-byte HMAC-SHA1 of encryptText keyed by encryptKey, both taken as UTF-8
     * bytes, or null if any step throws; callers encode the bytes themselves.
     */
    public static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey) {
        final String HMAC_SHA1_ALGORITHM = "HmacSHA1";
        byte[] rawHmac = null;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(encryptKey.getBytes("UTF-8"), HMAC_SHA1_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_SHA1_ALGORITHM);
            mac.init(signingKey);
            rawHmac = mac.doFinal(encryptText.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, e.getMessage());
        }

        return rawHmac;
    }

}
