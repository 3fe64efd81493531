package com.braririo.lib.action.manager;

import android.content.Context;

import com.braririo.lib.action.act.Action;
import com.braririo.utils.Debug;

import java.util.HashMap;
import java.util.Set;

/**
 * Process-wide map of the universal voice commands, which every listen action with universal
 * input accepts, to the Action each one triggers.
 */
public class UnivCmdManager {
    private final static String TAG = "UnivCmdManager";
    private static final UnivCmdManager ourInstance = new UnivCmdManager();
    private final HashMap<String, Action> mUnivCmdMap = new HashMap<>();

    public static UnivCmdManager getInstance() {
        return ourInstance;
    }

    private UnivCmdManager() {
    }

    public UnivCmdManager init(Context context) {
        Debug.logD(TAG, "init");
        return this;
    }

    /**
     * Forgets the commands after the robot service (re)starts.
     */
    public void reload() {
        Debug.logD(TAG, "reload");
        synchronized (mUnivCmdMap) {
            mUnivCmdMap.clear();
        }
    }

    public boolean containsCmd(String key) {
        synchronized (mUnivCmdMap) {
            return mUnivCmdMap.containsKey(key);
        }
    }

    public Set<String> getCmdSet() {
        return mUnivCmdMap.keySet();
    }

    public Action getAction(String key) {
        synchronized (mUnivCmdMap) {
            return mUnivCmdMap.get(key);
        }
    }
}
