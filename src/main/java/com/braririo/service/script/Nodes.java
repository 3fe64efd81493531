/*
 * Jackson-mapped document holding a version string and a list of Node entries. It is read either
 * from an app asset or from the app's files directory, and written back to the files directory.
 * Both loaders print the parsed content as pretty JSON to standard output. They return null on any
 * failure, so callers must check the result before use.
 */
package com.braririo.service.script;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.util.List;

/**
 * Null fields are left out when writing, so a document whose nodes list is null saves with only
 * "ver".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "ver",
        "nodes"
})
public class Nodes {

    @JsonProperty("ver")
    public String ver;
    @JsonProperty("nodes")
    public List<Node> nodes = null;

    static final String TAG = "xxx_Nodes";

    // Static and synchronized, so the two loaders exclude each other while one is reading.
    public synchronized static Nodes loadFromJsonAsset(Context cx, String jsonfile) {
        Nodes ids = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            ids = mapper.readValue(cx.getAssets().open(jsonfile), Nodes.class);
            mapper.valueToTree(ids);
            String jsonInString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(mapper.valueToTree(ids));
            System.out.println(jsonInString);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e.getMessage());
        }
        return ids;
    }

    // Reads from the directory returned by getFilesDir(), the same one save() writes to, so a
    // saved document can be read back under the same name.
    public synchronized static Nodes load(Context cx, String jsonfile) {
        Nodes ids = null;
        ObjectMapper mapper = new ObjectMapper();
        try {
            File f = new File(cx.getFilesDir(), jsonfile);
            Log.e(TAG, "load file " + f.getAbsolutePath());
            ids = mapper.readValue(f, Nodes.class);
            mapper.valueToTree(ids);
            String jsonInString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(mapper.valueToTree(ids));
            System.out.println(jsonInString);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e.getMessage());
        }
        return ids;
    }

    public synchronized boolean save(Context cx, String jsonfile) {
        boolean res = true;

        ObjectMapper mapper = new ObjectMapper();
        try {
            File f = new File(cx.getFilesDir(), jsonfile);
            Log.e(TAG, "check file " + f.getAbsolutePath());
            // If createNewFile fails, only a log line is written; writeValue is still attempted
            // and decides the outcome.
            if (!f.exists()) {
                Log.e(TAG, "create file " + f.getAbsolutePath());
                if (!f.createNewFile()) {
                    Log.e(TAG, "fail to create file " + f.getAbsolutePath());
                }
            }
            mapper.writeValue(f, this);

        } catch (Exception e) {
            res = false;
            e.printStackTrace();
            Log.e(TAG, "error!!! " + e.getMessage());
        }
        return res;
    }

    public void debug() {
        // serialize to a pretty-printed string
        ObjectMapper mapper = new ObjectMapper();
        try {
            String jsonInString = mapper.writerWithDefaultPrettyPrinter().writeValueAsString(mapper.valueToTree(this));
            Log.d(TAG, jsonInString);
        } catch (JsonProcessingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
