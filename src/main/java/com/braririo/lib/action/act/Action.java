package com.braririo.lib.action.act;

import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One step of a behaviour chain. ActionPlayer starts it on its worker handler; the action reports
 * through onComplete or onError, and the player goes on with getNext(). Subclasses call super
 * first in start/stop/pause/resume and stop when it returns false.
 */
public abstract class Action {
    private static final AtomicInteger sNextId = new AtomicInteger();

    public interface OnActionListener {
        void onComplete(Action callAction, Bundle bundle);

        void onError(Action callAction, Bundle bundle);
    }

    private final int mId = sNextId.getAndIncrement();
    /**
     * The id of the spawn this action runs in, or -1 in a top-level chain.
     */
    private int mParentId = -1;
    protected Action mNextAction;
    protected Handler mHandler;
    private OnActionListener mListener;
    private volatile boolean mIsProcessing = false;
    private volatile boolean mIsPause = false;

    public int getId() {
        return mId;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setParentId(int parentId) {
        mParentId = parentId;
    }

    public Action getNext() {
        return mNextAction;
    }

    public boolean hasNext() {
        return mNextAction != null;
    }

    /**
     * Returns the given action, so chains read a.setNext(b).setNext(c).
     */
    public Action setNext(Action nextAction) {
        mNextAction = nextAction;
        return nextAction;
    }

    public Behavior setNext(Behavior nextBehavior) {
        mNextAction = nextBehavior.getHead();
        return nextBehavior;
    }

    public void setListener(OnActionListener listener) {
        mListener = listener;
    }

    public boolean isProcessing() {
        return mIsProcessing;
    }

    public boolean isPause() {
        return mIsPause;
    }

    /**
     * False while already running.
     */
    public boolean start(Handler handler, Bundle bundle) {
        if (mIsProcessing) {
            return false;
        }
        mHandler = handler;
        mIsProcessing = true;
        mIsPause = false;
        return true;
    }

    public boolean stop() {
        if (!mIsProcessing) {
            return false;
        }
        mIsProcessing = false;
        mIsPause = false;
        return true;
    }

    public boolean pause() {
        if (!mIsProcessing || mIsPause) {
            return false;
        }
        mIsPause = true;
        return true;
    }

    public boolean resume() {
        if (!mIsProcessing || !mIsPause) {
            return false;
        }
        mIsPause = false;
        return true;
    }

    protected void onComplete(Bundle bundle) {
        mIsProcessing = false;
        mIsPause = false;
        if (mListener != null) {
            mListener.onComplete(this, bundle);
        }
    }

    protected void onError(Bundle bundle) {
        mIsProcessing = false;
        mIsPause = false;
        if (mListener != null) {
            mListener.onError(this, bundle);
        }
    }

    public String actionToJson() {
        String next = getNext() != null ? String.valueOf(getNext().getId()) : "";
        return formatInfoToJson(String.valueOf(getId()), getClass().getSimpleName(), "", next);
    }

    /**
     * input holds the action's own "key":value pairs.
     */
    protected String formatInfoToJson(String id, String type, String input, String next) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"input\":{" + input + "},\"next\":\"" + next + "\"}";
    }

    public ArrayList<Action> getAllNextActions() {
        ArrayList<Action> allNext = new ArrayList<Action>();
        allNext.add(getNext());
        return allNext;
    }
}
