/*
 * Runs chains of Action objects, where each action links to the next and a SpawnAction fans out
 * into several child chains that run side by side. The start, stop, pause and resume methods post
 * work to the main looper, and all player state changes there. Starting seeds mStartActionMap with
 * the head action, and processStartActionQueue drains that map, starting each action on the worker
 * HandlerThread or parking it in mStartBundleMap while paused. Each action reports back through
 * mOnActionListener, which reposts to the main thread so that onActionDoneFunc can queue the next
 * action, track spawn children in mSpawnMap and notify registered OnActionUpdateListeners. init
 * must run before any other command, because it creates both handlers.
 */
package com.braririo.lib.action;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.Behavior;
import com.braririo.lib.action.act.group.SpawnAction;
import com.braririo.utils.Debug;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

public class ActionPlayer {

    private final static String TAG = "ActionPlayer";
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static ActionPlayer sInstance = null;
    /**
     * Guards init and release, so repeated calls to either one do nothing.
     */
    private volatile boolean mIsInit = false;
    /**
     * Every state change runs on this main-looper handler. It stays null until init runs.
     */
    private Handler mMainHandler;
    /**
     * Passed to Action.start, so actions do their work on mWorkerThread rather than on the main
     * thread.
     */
    private Handler mWorkerHandler;
    private HandlerThread mWorkerThread;

    //process status
    protected volatile boolean mIsProcessing = false;
    /**
     * While true, actions taken from the queue are parked in mStartBundleMap instead of being
     * started.
     */
    protected volatile boolean mIsPause = false;

    /**
     * Holds the actions that are started or parked: plain actions, each SpawnAction itself and its
     * plain children. The run ends when this vector and mStartActionMap are both empty.
     */
    private Vector<Action> mCurActionVector = new Vector<>();
    /**
     * Keyed by spawn id. A finished child finds its spawn here through getParentId.
     */
    private Map<Integer, SpawnAction.SpawnData> mSpawnMap = new HashMap<>();
    /**
     * Holds the actions taken from the queue while paused, with the bundle each should start with.
     * resume starts them and then clears this map.
     */
    private Map<Action, Bundle> mStartBundleMap = new HashMap<>();

    /**
     * Accessed under its own lock, because listeners may register from any thread while callbacks
     * run on the main thread.
     */
    private HashSet<OnActionUpdateListener> mListenerSet = new HashSet<>();
    /**
     * Holds the actions waiting for the next processStartActionQueue pass, each with its start
     * bundle. Queuing the same action twice keeps only the last bundle.
     */
    private Map<Action, Bundle> mStartActionMap = new HashMap<>();
    private Object mActionDoneMessageToken = new Object();

    public interface OnActionUpdateListener {
        public void onNext(Action callAction, Action nextAction, Bundle nextBundle);

        public void onComplete(Action callAction, Bundle callActionBundle);

        public void onError(Action callAction, Action errorNextAction, Bundle errorNextActionBundle);

    }

    /**
     * Shared by every action the player starts. Both callbacks hop to the main thread, so
     * onActionDoneFunc never runs at the same time as a command.
     */
    private Action.OnActionListener mOnActionListener = new Action.OnActionListener() {

        @Override
        public void onComplete(final Action callAction, final Bundle bundle) {
            Debug.logD(TAG, "mOnActionListener.onComplete: " + callAction);
            // posted with a token so stop() can drop pending completions
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    onActionDoneFunc(callAction, bundle, false);
                }
            };
            // Posting at the current uptime queues this like a plain post, but tags it with
            // mActionDoneMessageToken so that stop can remove it.
            mMainHandler.postAtTime(r, mActionDoneMessageToken, SystemClock.uptimeMillis());
        }

        @Override
        public void onError(final Action callAction, final Bundle bundle) {
            Debug.logD(TAG, "mOnActionListener.onError: " + callAction);
            // posted with a token so stop() can drop pending completions
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // isError makes onActionDoneFunc notify onError before it continues the chain.
                    onActionDoneFunc(callAction, bundle, true);
                }
            };
            mMainHandler.postAtTime(r, mActionDoneMessageToken, SystemClock.uptimeMillis());
        }
    };

    /**
     * Singleton class constructor
     */
    private ActionPlayer() {
    }

    /**
     * Gets the singleton class instance.
     * @return instance of ActionPlayer
     */
    public static ActionPlayer getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (sInstance == null) {
            synchronized (ActionPlayer.class) {
                if (sInstance == null) {
                    sInstance = new ActionPlayer();
                }
            }
        }
        return sInstance;
    }

    /**
     * Initializes action player and start a thread to listen actions.
     * @return instance of ActionPlayer
     */
    public ActionPlayer init() {
        // A second init keeps the existing thread and handlers. A fresh init empties any leftover
        // pending actions.
        if (!mIsInit) {
            mIsInit = true;
            mMainHandler = new Handler(Looper.getMainLooper());
            mWorkerThread = new HandlerThread("ActionPlayer.mWorkerThread");
            mWorkerThread.start();
            mWorkerHandler = new Handler(mWorkerThread.getLooper());
            mStartActionMap.clear();
        }
        return this;
    }

    /**
     * Quit the action player and clear all actions in queue
     */
    public void release() {
        // Runs right away on the calling thread, unlike stop. removeCallbacksAndMessages(null)
        // drops every queued command and completion, and a later init builds a new worker thread.
        if (mIsInit) {
            mIsInit = false;
            stopAllCurActions();
            mWorkerThread.quit();
            mMainHandler.removeCallbacksAndMessages(null);
            mListenerSet.clear();
            mStartActionMap.clear();
            mStartBundleMap.clear();
            mIsProcessing = false;
            mIsPause = false;
        }
    }

    /**
     * Returns ActionPlayer is initialized or not
     * @return true if the action player is initialized, false otherwise.
     */
    public boolean isInit() {
        return mIsInit;
    }

    /**
     * Register a listener to listen to action status
     * @param listener instance of OnActionUpdateListener to listen to action status
     * @return true if register successfully, false otherwise
     */
    public boolean registerListener(OnActionUpdateListener listener) {
        synchronized (mListenerSet) {
            boolean isOk = mListenerSet.add(listener);
            return isOk;
        }
    }

    /**
     * Unregister a listener
     * @param listener the listener to unregister
     * @return true if unregister successfully, false otherwise
     */
    public boolean unregisterListener(OnActionUpdateListener listener) {
        synchronized (mListenerSet) {
            boolean isOk = mListenerSet.remove(listener);
            return isOk;
        }
    }

    /**
     * Is the ActionPlayer processing or not
     * @return true if the action player is processing actions, false otherwise
     */
    public boolean isProcessing() {
        // Shows only commands that have already run on the main thread. Just after start returns,
        // this can still be false.
        return mIsProcessing;
    }

    /**
     * Returns ActionPlayer to pause status or not
     * @return true if the action player is pausing actions, false otherwise
     */
    public boolean isPause() {
        return mIsPause;
    }

    /**
     * Start executing the give action in the list
     * @param action the first action to execute in an action list
     * @return true if this command is executed successfully
     */
    public boolean start(final Action action) {
        // A null action is the only case rejected at once. Once the command is posted, this method
        // returns true even if the posted code later refuses to start.
        if (action == null) {
            Debug.logD(TAG, "start(Action) failed: action is null");
            return false;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.logD(TAG, "start(Action)++");
                Debug.logD(TAG, "start(Action).action = " + action);
                // The check runs inside the posted runnable, so it sees the state left by earlier
                // posted commands. A start while a run is active is only logged.
                if (mIsProcessing) {
                    Debug.logE(TAG, "start(Action) failed: mIsProcessing = " + mIsProcessing);
                    Debug.logD(TAG, "start(Action)--");
                } else {
                    mIsProcessing = true;
                    mIsPause = false;
                    // Drops bundles parked by an earlier run, so resume cannot start stale
                    // actions.
                    mStartBundleMap.clear();
                    // mIsProcessing is set before this call because addToStartActionMap refuses to
                    // queue anything while it is false.
                    addToStartActionMap(action, null);
                    processStartActionQueue();
                    Debug.logD(TAG, "start(Action)--");
                }
            }
        });
        return true;
    }

    /**
     * Start executing the give Behavior
     * @param behavior the Behavior to execute
     * @return true if this command is executed successfully
     */
    public boolean start(final Behavior behavior) {
        // A behavior is played from its head action, so a null head is rejected at once, the same
        // way as a null action.
        if (behavior == null || behavior.getHead() == null) {
            Debug.logD(TAG, "start(Behavior) failed: behavior is null");
            return false;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.logD(TAG, "start(Behavior)++");
                Debug.logD(TAG, "start(Behavior).behavior = " + behavior);
                if (mIsProcessing) {
                    Debug.logE(TAG, "start(Behavior) failed: mIsProcessing = " + mIsProcessing);
                    Debug.logD(TAG, "start(Behavior)--");
                } else {
                    mIsProcessing = true;
                    mIsPause = false;
                    mStartBundleMap.clear();
                    addToStartActionMap(behavior.getHead(), null);
                    processStartActionQueue();
                    Debug.logD(TAG, "start(Behavior)--");
                }
            }
        });
        return true;
    }

    /**
     * Stop executing actions
     * @return true if this command is executed successfully
     */
    public boolean stop() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.logD(TAG, "stop()++");
                // Stopping while idle is only logged and changes nothing.
                if (!mIsProcessing) {
                    Debug.logE(TAG, "stop() failed: mIsProcessing = " + mIsProcessing);
                    Debug.logD(TAG, "stop()--");
                } else {
                    Debug.logD(TAG, "stop() successful, mCurActionVector.size() = " + mCurActionVector.size());
                    stopAllCurActions();
                    mIsProcessing = false;
                    mIsPause = false;
                    mStartBundleMap.clear();
                    if (mMainHandler != null) {
                        // Removes completions that stopped actions had already posted, so they
                        // cannot reach onActionDoneFunc after a later start sets mIsProcessing
                        // again.
                        mMainHandler.removeCallbacksAndMessages(mActionDoneMessageToken);
                    }
                    Debug.logD(TAG, "stop()--");
                }
            }
        });
        return true;
    }

    /**
     * Pause executing actions
     * @return true if this command is executed successfully
     */
    public boolean pause(){
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.logD(TAG, "pause()++");
                // Pausing works only while running and not yet paused. Any other state is logged
                // and ignored.
                if (mIsProcessing && !mIsPause) {
                    for (int i = 0; i < mCurActionVector.size(); i++) {
                        Action action = mCurActionVector.get(i);
                        if (action != null) {
                            action.pause();
                        }
                    }
                    mIsProcessing = true;
                    mIsPause = true;
                    Debug.logD(TAG, "pause()--");
                } else {
                    Debug.logE(TAG, "pause() failed");
                    Debug.logD(TAG, "pause()--");
                }

            }
        });
        return true;
    }

    /**
     * Resume executing actions
     * @return true if this command is executed successfully
     */
    public boolean resume() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Debug.logD(TAG, "resume()++");
                if (mIsProcessing && mIsPause) {
                    for (int i = 0; i < mCurActionVector.size(); i++) {
                        Action action = mCurActionVector.get(i);
                        if (action != null) {
                            // Actions that report isPause are resumed. Any other action here is
                            // taken to be one parked while paused, so it gets its first start with
                            // the bundle stored for it, or null if none was stored.
                            if (action.isPause()) {
                                action.resume();
                            } else { //start not begin yet
                                action.start(mWorkerHandler, mStartBundleMap.get(action));
                            }
                        }
                    }
                    // Every parked action has now been started, so their bundles are dropped.
                    mStartBundleMap.clear();
                    mIsProcessing = true;
                    mIsPause = false;
                    Debug.logD(TAG, "resume()--");
                } else {
                    Debug.logD(TAG, "resume() failed");
                    Debug.logD(TAG, "resume()--");
                }
            }
        });
        return true;
    }

    /**
     * Returns false and queues nothing when the action is null, which is how the end of a chain is
     * reached, or when no run is active.
     */
    private boolean addToStartActionMap(Action action, Bundle bundle) {
        Debug.logD(TAG, "addToStartActionMap()");
        Debug.logD(TAG, "addToStartActionMap().action = " + action);
        if (action == null) {
            Debug.logD(TAG, "addToStartActionMap() failed");
            return false;
        }

        if (!mIsProcessing) {
            Debug.logD(TAG, "addToStartActionMap failed: mIsProcessing = " + mIsProcessing);
            return false;
        }

        // put replaces the bundle if this action is already queued.
        mStartActionMap.put(action, bundle);

        return true;
    }

    private boolean removeFromStartActionMap(Action action) {
        Debug.logD(TAG, "removeFromStartActionMap()");
        Debug.logD(TAG, "removeFromStartActionMap().action = " + action);
        if (action == null) {
            Debug.logD(TAG, "removeFromStartActionMap() failed");
            return false;
        }

        mStartActionMap.remove(action);
        return true;
    }

    /**
     * Takes a snapshot of the queue and then clears it, so actions queued during the loop go into
     * a fresh map. The recursive call at the end handles them, and recursion stops once a pass
     * finds the map empty. For example, a spawn with a nested spawn child: pass one starts the
     * outer spawn and its plain children and queues the inner spawn, pass two expands the inner
     * spawn, and pass three finds nothing.
     */
    private void processStartActionQueue() {
        Debug.logD(TAG, "processStartActionQueueFunc()++");
        if (!mIsProcessing) {
            Debug.logD(TAG, "processStartActionQueueFunc failed: mIsProcessing = " + mIsProcessing);
            Debug.logD(TAG, "processStartActionQueueFunc()--");
            return;
        }

        if (!mStartActionMap.isEmpty()) {
            Map<Action, Bundle> actionBundleMap = new HashMap<Action, Bundle>(mStartActionMap);
            mStartActionMap.clear();
            Action emptySpawn = null;
            // HashMap order is unspecified, so actions queued in the same pass start in no fixed
            // order.
            for (Action action : actionBundleMap.keySet()) {
                Bundle bundle = actionBundleMap.get(action);
                if (action instanceof SpawnAction) {
                    SpawnAction sa = (SpawnAction) action;
                    // The spawn data is stored under the spawn's id so that each child, whose
                    // parent id points at it, can find it when its chain finishes.
                    SpawnAction.SpawnData spawnData = sa.genSpawnData();
                    mSpawnMap.put(sa.getId(), spawnData);

                    Action[] aArray = spawnData.genChildrenArray();
                    if (aArray != null && aArray.length > 0) {
                        // The spawn itself is tracked and started like a plain action, so pause,
                        // resume and stop reach it and its own completion comes back through
                        // onActionDoneFunc.
                        mCurActionVector.add(action);
                        action.setListener(mOnActionListener);
                        if (mIsPause) {
                            mStartBundleMap.put(action, bundle);
                        } else {
                            action.start(mWorkerHandler, bundle);
                        }
                        // Child spawns wait for the next pass, with the same bundle, so they get
                        // expanded there. Plain children start now. onNext is reported once for
                        // each child, nested spawns included.
                        for (Action a : aArray) {
                            if (a instanceof SpawnAction) {
                                addToStartActionMap(a, bundle);
                            } else {
                                mCurActionVector.add(a);
                                a.setListener(mOnActionListener);
                                if (mIsPause) {
                                    mStartBundleMap.put(a, bundle);
                                } else {
                                    a.start(mWorkerHandler, bundle);
                                }
                            }
                            onNext(action, a, bundle);
                        }

                    } else { //the children array is empty
                        // An empty spawn never enters mCurActionVector. The chain jumps straight
                        // to its next action with a null bundle; with none, the player completes.
                        emptySpawn = action;
                        addToStartActionMap(action.getNext(), null);
                    }
                } else {
                    mCurActionVector.add(action);
                    action.setListener(mOnActionListener);
                    if (mIsPause) {
                        mStartBundleMap.put(action, bundle);
                    } else {
                        action.start(mWorkerHandler, bundle);
                    }

                }
            }
            // Completion fires here only if nothing is running or pending. Example: starting an
            // empty spawn with no next action queues nothing, because addToStartActionMap(null)
            // returns false, so listeners get onComplete with the spawn and a null bundle. The
            // recursive call below then stops at once, because mIsProcessing is now false.
            if (emptySpawn != null && mCurActionVector.isEmpty() && mStartActionMap.isEmpty()) {
                mIsProcessing = false;
                mIsPause = false;
                onComplete(emptySpawn, null);
            }
            Debug.logD(TAG, "processStartActionQueueFunc()--");
            processStartActionQueue();
        } else {// mStartActionMap is empty
            Debug.logD(TAG, "processStartActionQueueFunc().mStartActionMap.isEmpty()");
            Debug.logD(TAG, "processStartActionQueueFunc()--");
        }
    }

    /**
     * Stops every tracked action and empties the vector, the pending queue and the spawn data.
     * mStartBundleMap and posted completions are left for the caller to clear.
     */
    private void stopAllCurActions() {
        for (int i = 0; i < mCurActionVector.size(); i++) {
            Action action = mCurActionVector.get(i);
            if (action != null) {
                action.stop();
            }
        }
        mCurActionVector.clear();
        mStartActionMap.clear();
        mSpawnMap.clear();
    }

    /**
     * Handles one action's completion on the main thread. It does nothing when no run is active,
     * for example after stop.
     */
    private void onActionDoneFunc(Action callAction, Bundle bundle, boolean isError) {
        Debug.logD(TAG, "onActionDoneFunc()++");
        Debug.logD(TAG, "onActionDoneFunc.mCallAction=" + callAction.toString());
        Debug.logD(TAG, "onActionDoneFunc.mNextAction=" + callAction.getNext());
        if (!mIsProcessing) {
            Debug.logD(TAG, "onActionDoneFunc failed: mIsProcessing = " + mIsProcessing);
            Debug.logD(TAG, "onActionDoneFunc()--");
            return;
        }

        // Removing the action first lets the emptiness check below see when the whole run has
        // ended.
        mCurActionVector.remove(callAction);
        SpawnAction doneSpawnAction = null;
        // A negative parent id marks a top-level chain. A top-level action with no next simply
        // ends.
        if (callAction.getParentId() < 0) {//not a children of spawn action
            Debug.logD(TAG, "onActionDoneFunc.normal Action");
            if (callAction.hasNext()) {
                // After an error, listeners get onError, but the chain still goes on to the next
                // action with the returned bundle.
                if (isError) {
                    onError(callAction, callAction.getNext(), bundle);
                }
                addToStartActionMap(callAction.getNext(), bundle);
                onNext(callAction, callAction.getNext(), bundle);
            }
        } else {//a children of spawn action
            Debug.logD(TAG, "onActionDoneFunc.spawn Action");
            Debug.logD(TAG, "onActionDoneFunc.mSpawnMap.size=" + mSpawnMap.size());
            SpawnAction.SpawnData spawnData = mSpawnMap.get(callAction.getParentId());
            if (spawnData != null) {
                Debug.logD(TAG, "onActionDoneFunc.spawnData.id=" + spawnData.getAction().getId());
                if (callAction.hasNext()) {
                    Action nextAction = callAction.getNext();
                    // The next action takes the same parent id and takes the finished action's
                    // slot in the children vector. That keeps the vector at one entry for each
                    // child chain still running.
                    nextAction.setParentId(callAction.getParentId());
                    Vector<Action> cVector = spawnData.getChildren();
                    int index = cVector.indexOf(callAction);
                    if (index < 0) {
                        for (Action a : cVector) {
                            Debug.logE(TAG, "onActionDoneFunc.cVector = " + a);
                        }
                        Debug.logE(TAG, "onActionDoneFunc.mCallAction = " + callAction);

                    }
                    cVector.set(index, nextAction);
                    if (isError) {
                        onError(callAction, nextAction, bundle);
                    }
                    addToStartActionMap(nextAction, bundle);
                    onNext(callAction, nextAction, bundle);

                } else {//this child's chain has finished
                    Vector<Action> cVector = spawnData.getChildren();
                    SpawnAction parentAct = spawnData.getAction();
                    switch (spawnData.getCompleteType()) {
                        case ONE_DONE:
                            Debug.logD(TAG, "onActionDoneFunc.ONE_DONE");
                            // means one of the child finish running
                            // which resulted in the SpawnAction finish running.
                            cVector.remove(callAction);
                            // ONE_DONE: the first child chain to finish ends the spawn.
                            // stopSpawnAction stops the spawn and its remaining children and
                            // removes them from the tracking structures.
                            stopSpawnAction(parentAct, false);
                            if (parentAct.hasNext()) {
                                int perId = parentAct.getParentId();
                                Action nextAct = parentAct.getNext();
                                // The spawn's next action inherits the spawn's own parent id, so
                                // it joins any enclosing spawn the way the spawn did.
                                nextAct.setParentId(perId);
                            }
                            // The spawn finishes by reposting its own completion at the end of
                            // this method, so it passes through onActionDoneFunc like any action,
                            // and its next action gets queued there.
                            doneSpawnAction = parentAct;
                            mSpawnMap.remove(callAction.getParentId());
                            break;
                        case ALL_DONE:
                            Debug.logD(TAG, "onActionDoneFunc.ALL_DONE");
                            Debug.logD(TAG, "onActionDoneFunc.ALL_DONE.cVector.size() = " + cVector.size());
                            for (Action a : cVector) {
                                Debug.logD(TAG, "onActionDoneFunc.ALL_DONE: " + a);
                            }
                            // With one entry for each live chain, a size of 1 or less means this
                            // was the last chain. Example: with three children, the first two
                            // completions shrink the vector from 3 to 2 and then to 1, and the
                            // third completion ends the spawn.
                            if (cVector.size() <= 1) {//all children in cVector are complete
                                cVector.remove(callAction);
                                if (parentAct.hasNext()) {
                                    int perId = parentAct.getParentId();
                                    Action nextAct = parentAct.getNext();
                                    nextAct.setParentId(perId);
                                }
                                doneSpawnAction = parentAct;
                                mSpawnMap.remove(callAction.getParentId());
                            } else {
                                cVector.remove(callAction);
                            }
                            break;
                    }
                }
            } else {
                Debug.logD(TAG, "onActionDoneFunc.spawnData == null");
            }

        }
        Debug.logD(TAG, "onActionDoneFunc.mCurActionVector.size() = " + mCurActionVector.size());
        Debug.logD(TAG, "onActionDoneFunc.mIsProcessing = " + mIsProcessing);
        Debug.logD(TAG, "onActionDoneFunc.mStartActionMap.size() = " + mStartActionMap.size());
        // A finished spawn is still in mCurActionVector at this point, so the run cannot complete
        // here. It completes when the spawn's reposted completion arrives.
        if (mCurActionVector.isEmpty() && mIsProcessing && mStartActionMap.isEmpty()) {
            mIsProcessing = false;
            mIsPause = false;
            onComplete(callAction, bundle);
        }
        Debug.logD(TAG, "onActionDoneFunc()--");
        if (doneSpawnAction != null) {
            // Posted after the completion check, so the spawn's own completion runs in a later
            // message.
            mOnActionListener.onComplete(doneSpawnAction, bundle);
        }
        // Starts whatever this completion queued, such as the next action or a chain's
        // replacement.
        processStartActionQueue();
    }

    /**
     * removeSelf is true only for nested spawns found inside a stopped spawn. The outermost spawn
     * stays tracked until its reposted completion removes it. Recursion walks down through every
     * level of nested spawns.
     */
    private void stopSpawnAction(SpawnAction spawnAction, boolean removeSelf) {
        if (removeSelf) {
            mCurActionVector.remove(spawnAction);
        }
        spawnAction.stop();
        SpawnAction.SpawnData spawnData = mSpawnMap.remove(spawnAction.getId());
        if (spawnData != null) {
            Vector<Action> cVector = spawnData.getChildren();
            for (Action action : cVector) {
                if (action instanceof SpawnAction) {
                    stopSpawnAction((SpawnAction) action, true);
                } else {
                    action.stop();
                    mCurActionVector.remove(action);
                    removeFromStartActionMap(action);
                }
            }
        }
    }

    /**
     * Copies the listeners under the lock, so a listener may register or unregister during a
     * callback without disturbing the loop. Returns null when there are none.
     */
    private Object[] collectListener() {
        synchronized (mListenerSet) {
            Object[] listeners = null;
            if (mListenerSet.size() > 0) {
                listeners = mListenerSet.toArray();
            }
            return listeners;
        }
    }

    /**
     * Callers pass the finished action and the bundle it returned, which is also the start bundle
     * for next.
     */
    private void onNext(Action last, Action next, Bundle lastBundle) {
        Debug.logD(TAG, "onNext(): " + last + ", " + next);
        Object[] list = collectListener();
        if (list != null) {
            for (int i = 0; i < list.length; ++i) {
                ((OnActionUpdateListener) list[i]).onNext(last, next, lastBundle);
            }
        }
    }

    private void onComplete(Action last, Bundle lastBundle) {
        Debug.logD(TAG, "onComplete(): " + last);
        Object[] list = collectListener();
        if (list != null) {
            for (int i = 0; i < list.length; ++i) {
                ((OnActionUpdateListener) list[i]).onComplete(last, lastBundle);
            }
        }
    }

    private void onError(Action last, Action next, Bundle errorBundle) {
        Debug.logD(TAG, "onError(): " + last);
        Object[] list = collectListener();
        if (list != null) {
            for (int i = 0; i < list.length; ++i) {
                ((OnActionUpdateListener) list[i]).onError(last, next, errorBundle);
            }
        }
    }

    /**
     * A new vector of running actions plus queued ones. Changing it does not touch player state.
     */
    public Vector<Action> getCurActionVector() {
        Vector<Action> v = new Vector<Action>(mCurActionVector);
        v.addAll(mStartActionMap.keySet());
        return v;
    }

}
