/*
 * Keeps one proxy listener, registers it once with the robot API from ApiManager, and passes each
 * callback it receives on to every listener in the set. Callers get the instance, call init once
 * ApiManager is ready, and then add or remove listeners. The motion methods call the same API
 * object directly, so they need init first, because the API field is null before init and after
 * release.
 */
package com.braririo.lib.action.manager;

import android.content.Context;

import com.braririo.lib.action.ApiManager;
import com.braririo.service.agent.NuwaRobotAPI;
import com.braririo.service.agent.RobotEventListener;
import com.braririo.utils.Debug;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;

/**
 * Process-wide singleton that registers one RobotEventListener with NuwaRobotAPI and fans every
 * callback out to the listeners added through registerListener; it also relays motion playback.
 */
public class NuwaRobotManager {
    private static final String TAG = NuwaRobotManager.class.getSimpleName();
    private static volatile NuwaRobotManager sInstance = null;
    /**
     * Set by init and cleared by release, so the next init registers the proxy again.
     */
    private boolean mIsInit = false;
    private NuwaRobotAPI mNuwaRobotAPI;
    /**
     * Guarded by its own monitor. Dispatch reads it only through an array copy.
     */
    private final HashSet<RobotEventListener> mListenerSet = new HashSet<>();

    /**
     * Each robot callback is called on a copy of the listener set, so a listener may unregister
     * itself from inside its callback.
     */
    private final RobotEventListener mRobotEventListener = (RobotEventListener) Proxy.newProxyInstance(
            RobotEventListener.class.getClassLoader(), new Class<?>[]{RobotEventListener.class},
            new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // equals, hashCode and toString on the proxy are answered by the handler
                    // object itself and are not passed on to the listeners.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    Object[] list;
                    synchronized (mListenerSet) {
                        // The copy is taken under the lock and the listeners are called outside
                        // it. A listener can therefore add or remove listeners during a callback
                        // without blocking or a concurrent modification error.
                        list = mListenerSet.toArray();
                    }
                    for (Object listener : list) {
                        // Each listener is called in turn on the thread that delivered the
                        // callback. If one throws, the exception leaves this loop and the
                        // remaining listeners are skipped for that callback.
                        method.invoke(listener, args);
                    }
                    // Every callback gets null back, which matches void methods.
                    return null;
                }
            });

    private NuwaRobotManager() {
    }

    public static NuwaRobotManager getInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (sInstance == null) {
            synchronized (NuwaRobotManager.class) {
                if (sInstance == null) {
                    sInstance = new NuwaRobotManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null, and does nothing else, until ApiManager has been initialised.
     */
    public NuwaRobotManager init(Context context) {
        // Checked on every call, even when this manager is already initialised.
        if (!ApiManager.getInstance().isInit()) {
            Debug.logE(TAG, "You need to init ApiManager first.", new Throwable());
            return null;
        }
        // Registers the proxy only once per instance, so calling init again does not add a second
        // registration.
        if (!mIsInit) {
            mNuwaRobotAPI = ApiManager.getInstance().getNuwaRobotAPI();
            mNuwaRobotAPI.registerRobotEventListener(mRobotEventListener);
            mIsInit = true;
        }
        return this;
    }

    /**
     * Drops the singleton, so the next getInstance builds a fresh manager that needs init again.
     */
    public void release() {
        synchronized (NuwaRobotManager.class) {
            // Runs under the class lock, like instance creation in getInstance, so a concurrent
            // getInstance sees either the old instance or null and then builds a new one.
            mListenerSet.clear();
            mNuwaRobotAPI = null;
            sInstance = null;
            mIsInit = false;
        }
    }

    public boolean registerListener(RobotEventListener listener) {
        synchronized (mListenerSet) {
            // HashSet ignores duplicates. Adding the same listener twice returns false, and the
            // listener is still called once per callback.
            return mListenerSet.add(listener);
        }
    }

    public boolean unregisterListener(RobotEventListener listener) {
        synchronized (mListenerSet) {
            return mListenerSet.remove(listener);
        }
    }

    public void motionPlay(String name, boolean autoFadeIn) {
        // mNuwaRobotAPI is null before a successful init and after release, so this and the other
        // motion calls throw NullPointerException then.
        mNuwaRobotAPI.motionPlay(name, autoFadeIn);
    }

    public void motionPlay(String name, boolean autoFadeIn, String path) {
        mNuwaRobotAPI.motionPlay(name, autoFadeIn, path);
    }

    public void motionStop(boolean autoFadeOut) {
        mNuwaRobotAPI.motionStop(autoFadeOut);
    }

    public boolean motionPause() {
        return mNuwaRobotAPI.motionPause();
    }

    public boolean motionResume() {
        return mNuwaRobotAPI.motionResume();
    }

    public boolean motionSeek(float time) {
        return mNuwaRobotAPI.motionSeek(time);
    }

    public float motionCurrentPosition() {
        return mNuwaRobotAPI.motionCurrentPosition();
    }

    public float motionTotalDuration() {
        return mNuwaRobotAPI.motionTotalDuration();
    }
}
