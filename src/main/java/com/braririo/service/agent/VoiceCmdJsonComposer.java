/*
 * Builds one JSON command document in joCommand, starting with version 1.0. addGrammar sets the
 * grammar path and replaces any earlier one. Each command call rebuilds the whole "command" entry,
 * either {"single": [...]} or {"combine": {"pre", "central", "post"}}. The two command shapes
 * therefore exclude each other and the last call wins. Every add method returns true on success
 * and false when an exception is caught and logged.
 */
package com.braririo.service.agent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceCmdJsonComposer {
    /**
     * The field is package-private, so other classes in this package can read the composed
     * document directly.
     */
    JSONObject joCommand = new JSONObject();

    public VoiceCmdJsonComposer() {
        try {
            joCommand.put("version", 1.0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean addGrammar(String grammarPath) {
        boolean ret = false;
        try {
            if (joCommand.has("grammar")) {
                joCommand.remove("grammar");
            }
            joCommand.put("grammar", grammarPath);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean addSingleCommand(ArrayList<String> cmdList) {
        boolean ret = false;
        try {
            JSONObject cmdJSONObj = new JSONObject();
            JSONArray singleJSONArray = new JSONArray();
            for (int i = 0; i < cmdList.size(); i++) {
                singleJSONArray.put(cmdList.get(i));
            }
            cmdJSONObj.put("single", singleJSONArray);
            // This replaces any earlier command, including a combine one.
            joCommand.put("command", cmdJSONObj);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The nested object is put into joCommand only after all three arrays are built, so a null
     * list throws first and leaves the previous command in place. The method then returns false.
     */
    public boolean addConbineCommand(ArrayList<String> precmdList, ArrayList<String> centralcmdList, ArrayList<String> postcmdList) {
        boolean ret = false;
        try {
            JSONObject cmdJSONObj = new JSONObject();
            JSONObject combineJSONObj = new JSONObject();
            JSONArray precmdJSONArray = new JSONArray();
            for (int i = 0; i < precmdList.size(); i++) {
                precmdJSONArray.put(precmdList.get(i));
            }
            combineJSONObj.put("pre", precmdJSONArray);

            JSONArray centralcmdJSONArray = new JSONArray();
            for (int i = 0; i < centralcmdList.size(); i++) {
                centralcmdJSONArray.put(centralcmdList.get(i));
            }
            combineJSONObj.put("central", centralcmdJSONArray);

            JSONArray postcmdJSONArray = new JSONArray();
            for (int i = 0; i < postcmdList.size(); i++) {
                postcmdJSONArray.put(postcmdList.get(i));
            }
            combineJSONObj.put("post", postcmdJSONArray);
            cmdJSONObj.put("combine", combineJSONObj);
            joCommand.put("command", cmdJSONObj);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
