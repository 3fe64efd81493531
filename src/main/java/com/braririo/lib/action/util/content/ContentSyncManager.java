/*
 * Fetches named content, each item described by a ContentParam, either from a local store behind
 * ContentSaver or from a web endpoint, and hands the list of raw JSON page strings to the param's
 * callback. Requests join a shared queue, and process takes one param at a time. The mIsProcessing
 * flag holds the next param back until the current one ends, whether it is served from the local
 * copy or through a chain of background tasks that follow the response's offset to fetch further
 * pages. init must run before any request. parseList and parseMap turn the pages into objects and
 * store the pages locally.
 */
package com.braririo.lib.action.util.content;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.braririo.utils.Debug;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ContentSyncManager {
    private final static String TAG = "ContentSyncManager";
    /**
     * Host name resolved to judge whether the internet is reachable before a fetch.
     */
    private final String TEST_DOMAIN_NAME = "airtable.com";

    // for airtable
    private final String HEADER_NAME = "Authorization";
    /**
     * Prefixed to the param's API key to form the Authorization header value.
     */
    private final String HEADER_VALUE = "Bearer ";

    /**
     * Set when a param is taken off the queue and cleared only after its callback has run, so only
     * one param is in flight at a time.
     */
    private volatile boolean mIsProcessing = false;
    private Context mContext;
    private Vector<ContentParam> mParamVector;
    private ContentSaver mContentSaver;
    private Gson mGson;

    private ContentSyncManager() {
    }

    public static ContentSyncManager getInstance() {
        return ourInstance;
    }

    private static final ContentSyncManager ourInstance = new ContentSyncManager();

    /**
     * Replaces the context and saver and starts a fresh, empty queue and Gson instance; calling it
     * again drops any queued params.
     */
    public ContentSyncManager init(Context context, ContentSaver contentSaver) {
        mContext = context;
        mContentSaver = contentSaver;
        mParamVector = new Vector<>();
        mGson = new Gson();
        return this;
    }

    /**
     * Queues the param and tries to start it; if another param is in flight, this one just waits
     * in the queue.
     */
    public synchronized void request(ContentParam param) {
        Debug.logD(TAG, "request.param.name = " + param.name);
        mParamVector.add(param);
        process();
    }

    /**
     * Queues all params in iteration order before making a single process call, so they are served
     * first in, first out.
     */
    public synchronized void request(Collection<ContentParam> params) {
        for (ContentParam param : params) {
            Debug.logD(TAG, "request.param.name = " + param.name);
            mParamVector.add(param);
        }
        process();
    }

    public int deleteAllCatch() {
        return mContentSaver.deleteAll();
    }

    /**
     * Returns at once when the queue is empty or a param is in flight. Otherwise it removes the
     * head and either serves it from the saved copy and recurses to the next param, or starts a
     * GetAsyncTask. In the second case, the next param starts only when that task chain calls
     * process from onPostExecute.
     */
    private void process() {
        if (mParamVector.isEmpty()) {
            Debug.logD(TAG, "process.mParamVector.isEmpty()");
            return;
        }

        if (mIsProcessing) {
            Debug.logD(TAG, "process.mIsProcessing: return");
            return;
        }

        mIsProcessing = true;

        // get ContentParam from the param vector
        ContentParam param = mParamVector.remove(0);

        // decide to get the content from local or the internet
        // get from the internet if sync is forced or the local copy has expired
        if (!param.isForceSync && !mContentSaver.isExpired(param.name)) {
            // get content from local
            Debug.logD(TAG, "process" + param.name + ": Get from local");
            // Example: with isForceSync false and an unexpired copy, the saved pages are used;
            // with isForceSync true, or an expired copy, the request goes to the network.
            String str = mContentSaver.load(param.name);
            if (str != null) {
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                // The saved copy is the JSON array of page strings written by saveContent, so it
                // deserializes back into a list of strings.
                param.jsonList = new Gson().fromJson(str, type);
            }

            if (param.contentSyncCallback != null) {
                Debug.logD(TAG, "onPostExecute.onSync: " + param.jsonList);
                // The first argument flags an empty result: it is true when there is no saved copy
                // or the copy holds no pages.
                param.contentSyncCallback.onSync(
                        (param.jsonList == null) || param.jsonList.isEmpty(),
                        param, param.jsonList);
            }

            // Cleared before recursing so that the nested process call is not turned away as busy.
            mIsProcessing = false;
            // check to process next param in the param vector
            process();
        } else {
            Debug.logD(TAG, "process " + param.name + ": Get from internet");
            // create a new async task to get content from the internet
            GetAsyncTask getAsyncTask = new GetAsyncTask(param);
            getAsyncTask.execute();
        }
    }

    /**
     * Each page string must be a JSON object with a records array, and each record's fields object
     * becomes one T. A record that fails to convert aborts the whole parse and returns null
     * without saving. On success, all pages are saved under param.name, so later local loads and
     * network failures can fall back to them. Example: two pages of 100 and 20 records give a list
     * of 120.
     */
    public <T> List<T> parseList(ContentParam param, List<String> jsonList, Class<T> classOfT) {
        if (param == null || jsonList == null || classOfT == null) {
            Debug.logD(TAG, "parseList.null, return null");
            return null;
        }

        // parse json elements
        boolean isOk = true;
        List<T> resultList = new ArrayList<>();
        Gson gson = new Gson();
        JsonParser jsonParser = new JsonParser();
        for (String json : jsonList) {
            JsonObject mainObj = jsonParser.parse(json).getAsJsonObject();
            JsonArray jsonArray = mainObj.getAsJsonArray("records");
            for (JsonElement j : jsonArray) {
                try {
                    T e = gson.fromJson(j.getAsJsonObject().getAsJsonObject("fields"), classOfT);
                    resultList.add(e);
                } catch (Exception e) {
                    Debug.logD(TAG, "parseList.Exception = " + e.toString());
                    isOk = false;
                    break;
                }
            }
            if (!isOk) {
                // jsonElement format Error
                return null;
            }
        }
        if (isOk) {
            saveContent(param.name, jsonList);
        }
        return resultList;
    }

    /**
     * Same parse as parseList, but each converted fields object is keyed by the record's id
     * string. A record missing an id also aborts with null, and a repeated id keeps the last
     * record seen.
     */
    public <T> Map<String, T> parseMap(ContentParam param, List<String> jsonList, Class<T> classOfT) {
        if (param == null || jsonList == null || classOfT == null) {
            Debug.logD(TAG, "parseMap.null, return null");
            return null;
        }

        //parse json elements
        boolean isOk = true;
        Map<String, T> resultMap = new HashMap<>();
        Gson gson = new Gson();
        JsonParser jsonParser = new JsonParser();
        for (String json : jsonList) {
            JsonObject mainObj = jsonParser.parse(json).getAsJsonObject();
            JsonArray jsonArray = mainObj.getAsJsonArray("records");
            for (JsonElement j : jsonArray) {
                try {
                    JsonObject obj = j.getAsJsonObject();
                    String jsonId = obj.get("id").getAsString();
                    T e = gson.fromJson(obj.getAsJsonObject("fields"), classOfT);
                    resultMap.put(jsonId, e);
                } catch (Exception e) {
                    Debug.logD(TAG, "parseMap.Exception = " + e.toString());
                    isOk = false;
                    break;
                }
            }
            if (!isOk) {
                // jsonElement format Error
                return null;
            }
        }
        if (isOk) {
            saveContent(param.name, jsonList);
        }
        return resultMap;
    }

    /**
     * Fetches one page for mParam in the background. Then, in onPostExecute on the main thread, it
     * either chains another task for the next page or finishes the param. Pages collect in
     * mParam.jsonList across the chain because every task shares the same param.
     */
    private class GetAsyncTask extends AsyncTask {
        /**
         * Set by any check or request failure, and read in onPostExecute to choose between the
         * fetched page and the saved copy.
         */
        private boolean mIsError = false;
        /**
         * Set when the response carried an offset; forced back to false on error.
         */
        private boolean mIsContinue = false;
        private ContentParam mParam;
        private String mJsonString = null;

        public GetAsyncTask(ContentParam param) {
            mParam = param;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Debug.logD(TAG, "doInBackground: " + mParam.name);

            // check network
            boolean isNetworkOk = true;
            // A param without a url or API key is treated like a network failure, so it falls back
            // to the saved copy without any request.
            if (mParam.url == null || mParam.apiKey == null) {
                mIsError = true;
                isNetworkOk = false;
                Debug.logD(TAG, "doInBackground.error: network");
            } else if (mContext == null || !isNetworkConnected(mContext) || !isInternetAvailable()) {
                mIsError = true;
                isNetworkOk = false;
                Debug.logD(TAG, "doInBackground.error: network");
            }

            if (isNetworkOk) {
                // get content from AirTable or specific url
                int timeoutConnection = 3000;
                int timeoutSocket = 5000;
                HttpParams httpParameters = new BasicHttpParams();
                // Set the timeout in milliseconds until a connection is established.
                // The default value is zero, that means the timeout is not used.
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                // Set the default socket timeout (SO_TIMEOUT)
                // in milliseconds which is the timeout for waiting for data.
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);

                // check if use offset, If yes, continue to get the rest of the content
                HttpGet httpGet;
                // Example: a url ending in /items with offset abc requests /items?offset=abc,
                // where the offset comes from the previous page of the same param.
                if (mParam.offset != null) {
                    String url = mParam.url + "?offset=" + mParam.offset;
                    httpGet = new HttpGet(url);
                } else {
                    httpGet = new HttpGet(mParam.url);
                }
                httpGet.setHeader(HEADER_NAME, HEADER_VALUE + mParam.apiKey);

                HttpEntity resEntity;
                try {
                    HttpResponse response = httpClient.execute(httpGet);
                    resEntity = response.getEntity();
                    try {
                        mJsonString = EntityUtils.toString(resEntity);
                    } catch (IOException e) {
                        e.printStackTrace();
                        mIsError = true;
                        Debug.logD(TAG, "doInBackground.error: IOException");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    mIsError = true;
                    Debug.logD(TAG, "doInBackground.error: IOException");
                }

                // check the response
                if (mJsonString == null) {
                    mIsError = true;
                    Debug.logD(TAG, "doInBackground.error: mJsonString = null");
                } else {
                    JsonParser jsonParser = new JsonParser();
                    // A response body that is not a JSON object leaves mainObj null and is marked
                    // as an error.
                    JsonObject mainObj = null;
                    try {
                        JsonElement root = jsonParser.parse(mJsonString);
                        if (root != null && root.isJsonObject()) {
                            mainObj = root.getAsJsonObject();
                        }
                    } catch (JsonParseException e) {
                        Debug.logD(TAG, "doInBackground.error: JsonParseException");
                    }

                    // Error Present
                    if (mainObj == null || mainObj.has("error")) {
                        mIsError = true;
                        Debug.logD(TAG, "doInBackground.error: json return error");
                    }

                    // offset Present
                    if (mainObj != null && mainObj.has("offset")) {
                        mIsContinue = true;
                        mParam.offset = mainObj.get("offset").getAsString();
                        Debug.logD(TAG, "mParam.offset = " + mParam.offset);
                    } else {
                        // Clearing the offset means a later sync of this param restarts at the
                        // first page.
                        mParam.offset = null;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            Debug.logD(TAG, "onPostExecute.mParam.name = " + mParam.name);
            // An error-free page is appended to the pages gathered by earlier tasks. An error
            // discards them all and replaces them with the saved copy, or leaves an empty list
            // when nothing is saved, which the callback reports as empty.
            super.onPostExecute(o);
            // check for errors
            if (!mIsError) {
                // Put the json String into param.jsonList
                mParam.jsonList.add(mJsonString);
            } else {
                // on error, stop paging and fall back to the local copy
                mIsContinue = false;
                mParam.jsonList.clear();
                String str = mContentSaver.load(mParam.name);
                if (str != null) {
                    Type type = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    mParam.jsonList = new Gson().fromJson(str, type);
                }
            }

            // Determine whether to continue to get the rest of the content
            if (!mIsContinue) {
                // Reached when the last page has arrived or on any error: the callback gets the
                // whole page list, then the busy flag is cleared and the queue advances.
                if (mParam.contentSyncCallback != null) {
                    Debug.logD(TAG, "onPostExecute.onSync: " + mParam.jsonList);
                    mParam.contentSyncCallback.onSync(
                            (mParam.jsonList == null) || mParam.jsonList.isEmpty(),
                            mParam, mParam.jsonList);
                }

                mIsProcessing = false;
                // check to process next param in the param vector
                process();
            } else {
                // create a new async task to get content from the internet
                GetAsyncTask getAsyncTask = new GetAsyncTask(mParam);
                // The new task reuses mParam, so it requests with the offset just stored and keeps
                // the same page list.
                getAsyncTask.execute();
            }
        }
    }

    /**
     * Stores the pages as one JSON array of strings, the form that process and onPostExecute read
     * back.
     */
    private void saveContent(String name, List<String> jsonList) {
        Debug.logD(TAG, "saveContent");
        mContentSaver.save(name, mGson.toJson(jsonList));
    }

    private boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that some active network exists, not that it reaches the internet.
        boolean result = (cm.getActiveNetworkInfo() != null);
        Debug.logD(TAG, "isNetworkConnected: " + result);
        return result;
    }

    private boolean isInternetAvailable() {
        boolean result;
        try {
            // The result is true whenever the test domain resolves; a failed lookup throws, is
            // caught, and gives false.
            result = !InetAddress.getByName(TEST_DOMAIN_NAME).equals("");
            Debug.logD(TAG, "isInternetAvailable: " + result);
        } catch (Exception e) {
            result = false;
            Debug.logD(TAG, "isInternetAvailable: " + result);
        }

        return result;
    }
}
