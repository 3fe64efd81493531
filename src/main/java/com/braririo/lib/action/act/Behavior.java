/*
 * Chains behaviors by delegating to the tail action, so anything appended follows this behavior's
 * last action. Each setNext returns the tail's result, or logs an error and returns null when
 * there is no tail.
 */
package com.braririo.lib.action.act;

import com.braririo.utils.Debug;

public abstract class Behavior {
    private static final String TAG = "Behavior";
    public abstract String getName();
    public abstract Action getHead();
    public abstract Action getTail();

    public Action setNext(Action action) {
        if (getTail() != null)
            return getTail().setNext(action);
        else {
            Debug.logE(TAG, "There is no Tail Action in " + getClass().getSimpleName());
        }
        return null;
    }

    public Behavior setNext(Behavior behavior) {
        if (getTail() != null)
            return getTail().setNext(behavior);
        else {
            Debug.logE(TAG, "There is no Tail Action in " + getClass().getSimpleName());
        }
        return null;
    }
}
