/*
 * Builds a queue of robot motion playbacks and arbitrary runnables per instance, then runs them in
 * insertion order on a static two-thread pool. play and then append to the queue and return this
 * so calls can be chained. startAsync submits one task that polls the queue until it is empty, and
 * startSync blocks on that task and reports failure as false. The pool is shared by every
 * instance, and once deinit shuts it down any further submission is rejected.
 */
package com.braririo.service.agent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MotionOpt {
    //*** init start ***
    static final String TAG = "xxx_MotionOpt";
    /**
     * Shared by all instances, so at most two queued drains or submitted runnables execute at once
     * across the whole program.
     */
    static ExecutorService gPool = Executors.newFixedThreadPool(2);

    public static void deinit() {
        gPool.shutdown();
    }
    //*** init end ***


    String mMotion;
    Queue<Runnable> mEventQueue = new ConcurrentLinkedQueue<>();
    Context mCx;
    NuwaRobotAPI mAgent;

    /**
     * NuwaRobotAPI.getInst must already return an instance, otherwise construction fails with an
     * exception.
     */
    public MotionOpt(Context cx) throws Exception {
        mAgent = NuwaRobotAPI.getInst();
        if (mAgent == null)
            throw new Exception("Need to do KiwiAgent init first !!!");
        mCx = cx;
    }

    public MotionOpt play(final String motion) {
        // Null or empty motion names queue nothing, yet the chain still continues.
        if (!TextUtils.isEmpty(motion))
            mEventQueue.add(new Runnable() {
                @Override
                public void run() {
                    mAgent.motionPlaySync(motion);
                }
            });

        return this;
    }


    public MotionOpt then(Runnable r) {
        if (null != r)
            mEventQueue.add(r);
        return this;
    }


    public Future<MotionOpt> startAsync() {
        return gPool.submit(new Callable<MotionOpt>() {
            @Override
            public MotionOpt call() throws Exception {
                // A step that throws ends this loop, leaves later steps in the queue and surfaces
                // through the Future as an ExecutionException.
                while (!mEventQueue.isEmpty()) {
                    Runnable r = mEventQueue.poll();
                    r.run();
                }

                return MotionOpt.this;
            }
        });

    }

    public boolean startSync() {
        try {
            Future m = startAsync();
            // Blocks the caller until every queued step has run.
            m.get();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e.getMessage());
            return false;
        }
        return true;
    }


    public void AsyncRun(Runnable r) {
        try {
            // After deinit, execute throws RejectedExecutionException, which is caught and logged
            // here.
            gPool.execute(r);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error!" + e.getMessage());
        }
    }

    public Future FuturnRun(Runnable r) {
        // The returned Future yields null once the runnable completes.
        return gPool.submit(r);
    }


    // return into Future
    public Future FuturnRunWithValue(Runnable r) {
        return gPool.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return "ok";
            }
        });
    }


    public Future<Boolean> map2(final Runnable next) {
        return gPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return true;
            }
        });
    }

}
