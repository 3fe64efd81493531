/*
 * Holds a process-wide map from command strings to the Action each one triggers, kept in an
 * eagerly created singleton. Every access to the map happens while holding the map's own lock, so
 * commands can be added, removed, looked up or listed from different threads. release and clear
 * both empty the map and differ only in their log text.
 */
package com.braririo.lib.action.manager;

import com.braririo.lib.action.act.Action;
import com.braririo.utils.Debug;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class BtnCmdManager {
    private final static String TAG = "BtnCmdManager";
    private static final BtnCmdManager ourInstance = new BtnCmdManager();
    private HashMap<String, Action> mBtnCmdMap = null;

    public static BtnCmdManager getInstance() {
        return ourInstance;
    }

    private BtnCmdManager() {
        mBtnCmdMap = new HashMap<>();
    }

    public void release() {
        Debug.logD(TAG, "release");
        synchronized (mBtnCmdMap) {
            mBtnCmdMap.clear();
        }
    }

    /**
     * Returns true only when the command was new; a repeated command still replaces the stored
     * action but reports false.
     */
    public boolean addCommand(String cmd, Action action) {
        boolean isOk;
        synchronized (mBtnCmdMap) {
            isOk = mBtnCmdMap.put(cmd, action) == null;
        }
        Debug.logD(TAG, "addCommand.cmd: " + cmd + ", action: " + action + ", OK: " + isOk);
        return isOk;
    }

    public boolean removeCommand(String cmd) {
        boolean isOk;
        synchronized (mBtnCmdMap) {
            isOk = mBtnCmdMap.remove(cmd) != null;
        }
        Debug.logD(TAG, "removeCommand.cmd: " + cmd + ", OK: " + isOk);
        return isOk;
    }

    public void clear() {
        Debug.logD(TAG, "clear");
        synchronized (mBtnCmdMap) {
            mBtnCmdMap.clear();
        }
    }

    public boolean containsCmd(String key) {
        Debug.logD(TAG, "containsCmd: " + key);
        synchronized (mBtnCmdMap) {
            return mBtnCmdMap.containsKey(key);
        }
    }

    public Set<String> getCmdSet() {
        Debug.logD(TAG, "getCmdSet");
        // This returns a copy of the keys taken under the lock, so it is safe to iterate while
        // another thread adds or removes commands.
        synchronized (mBtnCmdMap) {
            return new HashSet<>(mBtnCmdMap.keySet());
        }
    }

    /**
     * Returns null both for an unknown command and for a command mapped to a null action.
     */
    public Action getAction(String key) {
        Debug.logD(TAG, "getAction");
        synchronized (mBtnCmdMap) {
            return mBtnCmdMap.get(key);
        }
    }
}
