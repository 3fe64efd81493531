/*
 * Static helpers that each parse the whole JSON string again and pull out one field. Any failure,
 * such as null or malformed input, a missing key or a wrong type, is caught and logged. Each
 * helper then returns a default: 0.0f for version, -1 for type, "" for the string fields and null
 * for extra data. Calling several helpers on the same result therefore parses it once per call.
 */
package com.braririo.service.agent;

import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceResultJsonParser {
    public static float parseVersion(String jsonData){
        StringBuffer ret = new StringBuffer();
        float version = 0.0f;
        try {
            JSONTokener tokener = new JSONTokener(jsonData);
            JSONObject joResult = new JSONObject(tokener);
            if (joResult.has("version")) {
                // A value such as "1.0" yields 1.0f. A value that does not parse as a float
                // throws, and 0.0f is kept.
                version = Float.parseFloat(joResult.getString("version"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int parseVoiceType(String jsonData) {
        StringBuffer ret = new StringBuffer();
        int voiceType = -1;
        try {
            JSONTokener tokener = new JSONTokener(jsonData);
            JSONObject joResult = new JSONObject(tokener);
            if (joResult.has("type")) {
                // -1 therefore stands for invalid JSON, a missing type or a value that cannot be
                // read as an int.
                voiceType = joResult.getInt("type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return voiceType;
    }

    public static String parseVoiceResult(String jsonData) {
        StringBuffer ret = new StringBuffer();
        String result = "";
        try {
            JSONTokener tokener = new JSONTokener(jsonData);
            final JSONObject joResult = new JSONObject(tokener);
            // There is no has() check here. A missing "result" throws and is caught, so the caller
            // gets "" with a logged stack trace, the same as for invalid JSON.
            result = joResult.getString("result");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String parseVoiceNLP(String jsonData) {
        StringBuffer ret = new StringBuffer();
        String nlp = "";
        try {
            JSONTokener tokener = new JSONTokener(jsonData);
            JSONObject joResult = new JSONObject(tokener);
            if (joResult.has("nlp")) {
                nlp = joResult.getString("nlp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nlp;
    }

    public static String parseClassName(String jsonData) {
        StringBuffer ret = new StringBuffer();
        String classname = "";
        try {
            JSONTokener tokener = new JSONTokener(jsonData);
            JSONObject joResult = new JSONObject(tokener);
            // Like parseVoiceResult, a missing "class" key falls through the catch and returns "".
            classname = joResult.getString("class");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return classname;
    }

    public static String parseEngineName(String jsonData) {
        StringBuffer ret = new StringBuffer();
        String engine = "";
        try {
            JSONTokener tokener = new JSONTokener(jsonData);
            JSONObject joResult = new JSONObject(tokener);
            // A missing "engine" key also throws here and gives "".
            engine = joResult.getString("engine");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return engine;
    }

    public static Object parseExtraData(String jsonData, String key){
        StringBuffer ret = new StringBuffer();
        Object extraData = null;
        try {
            JSONTokener tokener = new JSONTokener(jsonData);
            JSONObject joResult = new JSONObject(tokener);
            // Returns the raw value, which can be a string, number, boolean, nested JSONObject or
            // JSONArray, or JSONObject.NULL for a JSON null. Callers must check its type. A null
            // result means the key is absent or the JSON is invalid.
            if(joResult.has(key)){
                extraData = joResult.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extraData;
    }
}
