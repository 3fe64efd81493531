/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): the answer of an HTTP request of the SDK */
package com.drarolin.net.library.phone.okhttp;

import java.io.IOException;

import org.json.JSONObject;

public interface OkHttpCallback {
    void onSuccess(JSONObject jsonObject);

    void onFailure(IOException e);
}
