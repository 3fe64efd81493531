/*
 * Builds a script of robot actions and runs it in order on a background thread. Builder calls add
 * steps to a queue; these include speech, questions, motions, wake-up, grammar builds, touch and
 * motion-sensor (PIR) waits, and plain runnables. startAsync drains that queue on a shared
 * four-thread pool, one step after another, and records the running step and the one before it so
 * the repeat methods can push a step back to the head. Steps that wait on a latch block the worker
 * until touchEnd or pirEnd is called from another thread, while cancel empties the queue and runs
 * the cleanup. Builder calls that reject their input return null instead of this.
 */
package com.braririo.service.agent;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.braririo.service.script.GrammarScp;
import com.braririo.service.script.MotionScp;
import com.braririo.service.script.ScpRunnable;
import com.braririo.service.script.TouchScp;
import com.braririo.service.script.TtsScp;
import com.braririo.service.script.WakeupScp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Script {

    /**
     * Type tag passed to each step object's constructor; the debug methods print it beside each
     * queued step.
     */
    public enum SCPTYPE {
        SCP_TTS,
        SCP_ASK,
        SCP_GRAMMAR,
        SCP_WAKEUP,
        SCP_MOTION,
        SCP_TOUCH,
        SCP_PIR,
        SCP_MP4,
        SCP_MP3
    }

    /**
     * IDLE is set by the constructor, START by startAsync and startSync, RUNNING by the worker
     * before each step, CANCEL by cancel(), and FINISH in the worker's finally block. No method
     * here sets the state back to IDLE, so a script that has started no longer accepts the
     * IDLE-only builder calls.
     */
    public enum State {
        IDLE,   /* do nothing */
        START,  /* start a job thread */
        RUNNING,
        CANCEL,
        FINISH
    }

    static final String  TAG = "xxx_Script";

    /**
     * Static and shared by every Script instance, so at most four workers or AsyncRun tasks run at
     * once and any further submissions wait in the pool's queue.
     */
    static ExecutorService gPool = Executors.newFixedThreadPool(4);

    State               mStateOfScript;
    /**
     * Pending steps; the head is the next step the worker polls, and steps added at the head while
     * running take effect at the next poll.
     */
    Queue<Runnable>     mEventQueue = new ConcurrentLinkedQueue<Runnable>();
    /**
     * Step the worker is currently running; repeatCurrent pushes it back to the head of the queue.
     */
    Runnable            mCurrentEvent;
    /**
     * Step that ran before mCurrentEvent; repeatBefore pushes it back to the head of the queue.
     */
    Runnable            mPreviousEvent;
    /**
     * Cleanup set by doFinally; it runs once, from cancel() or the worker's finally block,
     * whichever comes first, and is then set to null.
     */
    Runnable            mCleanUp;
    Context             mCx;
    NuwaRobotAPI        mRobot;
    /**
     * Latch of the touch() step in progress; it is created when that step runs, so it stays null
     * until the first such step starts.
     */
    CountDownLatch      mTouchWait;
    CountDownLatch      mPIRWait;
    String              mMotion;
    /**
     * Name and id of the worker thread, set when the worker starts; until then cancel() and gc()
     * pass the empty initial value.
     */
    String              mNotifyKey = "";
    
    /**
     * Requires the robot API singleton to exist already and throws otherwise; the pool is rebuilt
     * here if deinit() has shut it down.
     */
    public Script (Context cx) throws Exception {
        mCx = cx;
        mRobot = NuwaRobotAPI.getInst();
        if ( mRobot == null ) {
            throw new Exception("Need to do NuwaRobotAPI init first !!!");
        }
        if ( gPool == null ) {
            gPool =  Executors.newFixedThreadPool(4);
        }
        mStateOfScript = State.IDLE;
    }
    
    /**
     * Shuts down the shared pool, which lets work already submitted finish. Only the constructor
     * recreates the pool, so a new Script must be constructed before anything else is submitted to
     * it.
     */
    public static void deinit()
    {
        if ( gPool != null ) {
            gPool.shutdown();
            gPool = null;
        }
    }

    /**
     * Passes the listener straight to the robot API. There is no state check, so this works at any
     * point in the script's life.
     */
    public Script exRobotListener(RobotEventListener listener) {
        mRobot.extraRobotEventListener(listener);
        return this;
    }

    public Script exVoiceListener(VoiceEventListener listener) {
        mRobot.extraVoiceEventListener(listener);
        return this;        
    }

    /**
     * Logs the current step as entry 0 through debug(ScpRunnable), then the queued steps numbered
     * from 1 in the order the worker will poll them.
     */
    public void debug() {
        Log.d(TAG, "============================================================");
        int index = 0;
        ScpRunnable cp;

        if ( mCurrentEvent != null && mCurrentEvent instanceof ScpRunnable) {
            debug((ScpRunnable)mCurrentEvent);
        }
        for (Iterator<Runnable> iter = mEventQueue.iterator(); iter.hasNext();) {
            Runnable b = (Runnable)iter.next();
            TtsScp p;
            index++;
            if ( b instanceof ScpRunnable) {
                cp = (ScpRunnable)b;
                if ( cp instanceof TtsScp) {
                    p = (TtsScp)cp;
                    Log.d(TAG, "" + index + ". " + cp.type + ", txt:" + p._tts);
                } else if ( cp instanceof MotionScp) {
                    MotionScp p1 = (MotionScp)cp;
                    Log.d(TAG, "" + index + ". " + cp.type + ", motion:" + p1._motion);
                } else if ( cp instanceof TouchScp ) {
                    TouchScp p3 = (TouchScp)cp;
                    Log.d(TAG, "" + index + ". " + cp.type);
                } else if ( cp instanceof WakeupScp ) {
                    WakeupScp p4 = (WakeupScp)cp;
                    Log.d(TAG, "" + index + ". " + cp.type);
                } else {
                    Log.d(TAG, "" + index + ". " + cp);
                }
            } else {
                Log.d(TAG, "" + index + ". " + b);
            }
        }
        Log.d(TAG, "============================================================");
    }

    /**
     * Prints only TTS, motion and touch steps; any other step kind logs nothing here.
     */
    public void debug(ScpRunnable cp) {
        TtsScp p0;
        if ( cp instanceof TtsScp) {
            p0 = (TtsScp)cp;
            Log.d(TAG, "0. " + cp.type + ", txt:" + p0._tts);
        } else if ( cp instanceof MotionScp) {
            MotionScp p1 = (MotionScp)cp;
            Log.d(TAG, "0. " + cp.type + ", motion:" + p1._motion);
        } else if ( cp instanceof TouchScp ) {
            TouchScp p3 = (TouchScp)cp;
            Log.d(TAG, "0. " + cp.type);
        }
    }

    public Script prepare() {
        return this;
    }

    /**
     * Only one cleanup is kept, so a second call replaces the first.
     */
    public Script doFinally(Runnable cleanup) {
        mCleanUp = cleanup;
        return this;
    }
    
    /**
     * Releases a blocking pir() step. When no pir() step has started yet the latch is null and
     * nothing happens. A repeat call still reaches the robot's pirEnd, but it has no effect on the
     * latch, which is already at zero.
     */
    public Script pirEnd() {
        if ( mPIRWait != null ) {
            mRobot.pirEnd();
            mPIRWait.countDown();
        }
        return this;
    }
    
    /**
     * Adds a step that keeps the worker blocked until pirEnd() is called. It accepts steps only in
     * IDLE and returns null for a null callback. An interrupt is logged and the worker moves on to
     * the next step.
     */
    public Script pir( final PIRCallback cb ) {
        if ( !isValidState() ) return null;
        if ( cb == null ) return  null;
        mEventQueue.add(new Runnable() {
            @Override
            public void run() {
                // The latch is created at run time, so every run of this step, including a
                // repeated one, waits on a fresh latch.
                mPIRWait = new CountDownLatch(1);
                mRobot.pir(cb);
                try {
                    mPIRWait.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG, "error! " + e.getMessage());
                }
            }
        });

        return this;
    }

    /**
     * Unlike pir(), this step does not wait on a latch, so the worker goes on as soon as the robot
     * call returns.
     */
    public Script pirOnce( final PIRCallback cb ) {
        if ( !isValidState() ) return null;
        if ( cb == null ) return  null;
        mEventQueue.add(new Runnable() {
            @Override
            public void run() {
                mRobot.pirOnce(cb);
            }
        });

        return this;
    }

    /**
     * Appends op's pending steps after this script's steps; op must still be IDLE. The step
     * objects are shared between the two scripts and op's own queue is left unchanged. This
     * script's own state is not checked.
     */
    public Script chain(Script op) {
        if ( op == null ) return null;
        if ( op.mStateOfScript != State.IDLE) {
            Log.d(TAG, "chain: op is in wrong state:" + op.mStateOfScript);
            return null;
        }
        Runnable[] left = op.mEventQueue.toArray(new Runnable[0]);
        for ( Runnable r : left ) {
            mEventQueue.add(r);
        }
        return this;
    }

    /**
     * Puts op's steps at the head one at a time, so they end up in reverse order. For example, op
     * holding [A, B] and this queue holding [X] gives A then B at the head, leaving [B, A, X].
     */
    public Script insert(Script op) {
        if ( op == null ) return null;
        if ( op.mStateOfScript != State.IDLE) {
            Log.d(TAG, "insert: op is in wrong state:" + op.mStateOfScript);
            return null;
        }
        Runnable[] left = op.mEventQueue.toArray(new Runnable[0]);
        for ( Runnable r : left ) {
            insert(r);
        }
        return this;
    }

    /**
     * Same pattern as pirEnd, but for the latch of a blocking touch() step.
     */
    public Script touchEnd() {
        if ( mTouchWait != null ) {
            mRobot.touchEnd();
            mTouchWait.countDown();
        }
        return this;
    }

    /**
     * Calls requestSensor(0) on the robot API. Unlike touchEnd it releases no latch, so it does
     * not unblock a touch() step.
     */
    public Script touchAsyncEnd() {
        mRobot.requestSensor(0);
        return this;
    }
    
    /**
     * Registers the touch callback and returns at once, so the next step starts while touch events
     * may still arrive.
     */
    public Script touchAsync( final TouchCallback cb ) {
        if ( !isValidState() ) return null;
        if ( cb == null ) return  null;
        mEventQueue.add(new TouchScp(SCPTYPE.SCP_TOUCH, cb) {
            @Override
            public void run() {
                mRobot.touch(_cb);
            }
        });

        return this;
    }
    
    /**
     * Blocking form of touchAsync: the worker stays on this step until touchEnd() counts down its
     * latch.
     */
    public Script touch( final TouchCallback cb ) {
        if ( !isValidState() ) return null;
        if ( cb == null ) return  null;
        mEventQueue.add(new TouchScp(SCPTYPE.SCP_TOUCH, cb) {
            @Override
            public void run() {
                // The latch is created before touch() is registered, so a touchEnd() called from
                // the callback always finds this step's latch and releases the wait.
                mTouchWait = new CountDownLatch(1);
                mRobot.touch(_cb);
                try {
                    mTouchWait.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Log.e(TAG, "error! " + e.getMessage());
                }
            }
        });

        return this;
    }
    
    public Script touchOnce( final TouchCallback cb ) {
        if ( !isValidState() ) return null;
        if ( cb == null ) return  null;
        mEventQueue.add(new TouchScp(SCPTYPE.SCP_TOUCH, cb) {
            @Override
            public void run() {
                mRobot.touchOnce(_cb);
            }
        });

        return this;        
    }

    /**
     * Both id and grammar must be non-empty, but the callback is not checked and may be null.
     * Accepted only in IDLE.
     */
    public Script buildGrammar(String id, String grammar, final GrammarBuildCallback cb ) {
        if ( !isValidState() ) return null;
        if ( TextUtils.isEmpty(id) || TextUtils.isEmpty(grammar) )
            return null;
        mEventQueue.add(new GrammarScp(SCPTYPE.SCP_GRAMMAR, id, grammar, cb) {
            @Override
            public void run() {
                mRobot.buildGrammarSync(_v1, _v2, _cb);
            }
        });

        return this;   
    }

    /**
     * Walks the whole queue to reach its tail, returning null when the queue is empty. After
     * insert calls, the tail may not be the step that was built most recently.
     */
    public Runnable getLastScp() {
        Runnable last = null;
        for (Iterator<Runnable> iter = mEventQueue.iterator(); iter.hasNext();) {
            last = iter.next();
        }
        return last;
    }

    /**
     * In IDLE the step is appended; in RUNNING it goes to the head, so it plays right after the
     * current step finishes. In any other state nothing is added, but this is still returned.
     */
    public Script play(final String motion) {
        if(TextUtils.isEmpty(motion)) return null;
        if ( mStateOfScript==State.IDLE  ) {
            mEventQueue.add(new MotionScp(SCPTYPE.SCP_MOTION, motion) {
                @Override
                public void run() {
                    mRobot.motionPlaySync(_motion);
                }
            });            
        } else if ( mStateOfScript==State.RUNNING  ) {
            insert(new MotionScp(SCPTYPE.SCP_MOTION, motion) {
                @Override
                public void run() {
                    mRobot.motionPlaySync(_motion, null);
                }
            }); 
        }

        return this;
    }

    /**
     * Same placement rules as play(motion), except that a null callback makes the call return
     * null.
     */
    public Script play(final String motion, final MotionCallback cb) {
        if(TextUtils.isEmpty(motion)
                || cb == null) return null;

        if ( mStateOfScript==State.IDLE  ) {
            mEventQueue.add(new MotionScp(SCPTYPE.SCP_MOTION, motion, cb) {
                @Override
                public void run() {
                    mRobot.motionPlaySync(_motion, _cb);
                }
            });
        } else if ( mStateOfScript==State.RUNNING  ) {
            insert(new MotionScp(SCPTYPE.SCP_MOTION, motion, cb) {
                @Override
                public void run() {
                    mRobot.motionPlaySync(_motion, _cb);
                }
            });
        }

        return this;
    }

    /**
     * A null runnable is ignored and this is still returned; only a non-IDLE state returns null.
     */
    public Script then(Runnable r) {
        if ( !isValidState() ) return null;
        if ( r != null ) {
            mEventQueue.add(r);
        }
        return this;
    }

    public Script tts(String tts) {
        return tts(tts, null, null);
    }

    public Script tts(String tts, TtsCallback cb) {
        return tts(tts, cb, null);
    }

    /**
     * Empty text returns null, while cb and rb may be null. When rb is given, it runs on the
     * worker thread just before the speech call. The same IDLE-append and RUNNING-head placement
     * as play applies.
     */
    public Script tts(final String tts, final TtsCallback cb, final Runnable rb) {
        if(TextUtils.isEmpty(tts)) return null;
        if ( mStateOfScript==State.IDLE  ) {
            mEventQueue.add(new TtsScp(SCPTYPE.SCP_TTS, tts, cb, rb) {
                @Override
                public void run() {
                    if ( _rb != null ) {
                        _rb.run();
                    }
                    mRobot.ttsPlaySync(_tts, _cb3);
                }
            });
        } else if ( mStateOfScript==State.RUNNING  ) {
            insert(new TtsScp(SCPTYPE.SCP_TTS, tts, cb, rb) {
                @Override
                public void run() {
                    if ( _rb != null ) {
                        _rb.run();
                    }
                    mRobot.ttsPlaySync(_tts, _cb3);
                }
            });
        }
        return this;
    }

    public Script ttsAsync(String tts) {
        return ttsAsync(tts, null, null);
    }

    public Script ttsAsync(String tts, Runnable rb) {
        return ttsAsync(tts, null, rb);
    }

    public Script ttsAsync(String tts, TtsCallback cb) {
        return ttsAsync(tts, cb, null);
    }


    /**
     * Unlike tts, this is accepted only in IDLE, and the step uses the async speech call, so the
     * worker can start the next step while speech is still playing.
     */
    public Script ttsAsync(final String tts, final TtsCallback cb, final Runnable rb) {
        if ( !isValidState() ) return null;
        if(TextUtils.isEmpty(tts)) return null;
        mEventQueue.add(new TtsScp(SCPTYPE.SCP_TTS, tts, cb, rb) {
            @Override
            public void run() {
                if ( _rb != null ) {
                    _rb.run();
                }
                mRobot.ttsPlayAsync(_tts, _cb3);
            }
        });
        return this;
    }

    public Script ask(String ask, RecognizeCallback cb) {
        return ask(ask, cb, null);
    }

    /**
     * Needs both prompt text and a callback. The step calls askUser with the prompt, and placement
     * follows the same IDLE and RUNNING rules as tts.
     */
    public Script ask(final String ask, final RecognizeCallback cb, final Runnable rb) {
        if(TextUtils.isEmpty(ask) || cb == null) return null;
        if ( mStateOfScript==State.IDLE  ) {
            mEventQueue.add(new TtsScp(SCPTYPE.SCP_ASK, ask, cb, rb) {
                @Override
                public void run() {
                    if ( _rb != null ) {
                        _rb.run();
                    }
                    mRobot.askUser(_tts, _cb1);
                }
            });
        } else if ( mStateOfScript==State.RUNNING  ) {
            insert(new TtsScp(SCPTYPE.SCP_ASK, ask, cb, rb) {
                @Override
                public void run() {
                    if ( _rb != null ) {
                        _rb.run();
                    }
                    mRobot.askUser(_tts, _cb1);
                }
            });
        }
        return this;
    }
    
    public Script ask2(String ask, MixResultCallback cb) {
        return ask2(ask, cb, null);
    }

    /**
     * Same as ask with prompt text, but it takes a MixResultCallback and the step calls askUser2.
     */
    public Script ask2(final String ask, final MixResultCallback cb, final Runnable rb) {
        if(TextUtils.isEmpty(ask) || cb == null) return null;
        if ( mStateOfScript==State.IDLE  ) {
            mEventQueue.add(new TtsScp(SCPTYPE.SCP_ASK, ask, cb, rb) {
                @Override
                public void run() {
                    if ( _rb != null ) {
                        _rb.run();
                    }
                    mRobot.askUser2(_tts, _cb2);
                }
            });
        } else if ( mStateOfScript==State.RUNNING  ) {
            insert(new TtsScp(SCPTYPE.SCP_ASK, ask, cb, rb) {
                @Override
                public void run() {
                    if ( _rb != null ) {
                        _rb.run();
                    }
                    mRobot.askUser2(_tts, _cb2);
                }
            });
        }
        return this;
    }
    
    public Script ask( final MixResultCallback cb) {
        return ask(cb, null);
    }

    /**
     * Stores a null prompt in the step, which calls askUser with the callback alone.
     */
    public Script ask(final MixResultCallback cb, final Runnable rb) {
        /* no need to check ask string */
        if( cb == null) return null;
        if ( mStateOfScript==State.IDLE  ) {
            mEventQueue.add(new TtsScp(SCPTYPE.SCP_ASK, null, cb, rb) {
                @Override
                public void run() {
                    if ( _rb != null ) {
                        _rb.run();
                    }
                    mRobot.askUser(_cb2);
                }
            });
        } else if ( mStateOfScript==State.RUNNING  ) {
            insert(new TtsScp(SCPTYPE.SCP_ASK, null, cb, rb) {
                @Override
                public void run() {
                    if ( _rb != null ) {
                        _rb.run();
                    }
                    mRobot.askUser(_cb2);
                }
            });
        }
        return this;
    }

    /**
     * Rebuilds the queue with b at the head. For example, [A, B] plus X gives [X, A, B], so the
     * worker polls X next. tts, ask and play use it while RUNNING, and so do the repeat methods.
     */
    void insert(Runnable b) {
        Runnable[] left = mEventQueue.toArray(new Runnable[0]);
        mEventQueue.clear();
        mEventQueue.add(b);
        for ( Runnable r : left ) {
            mEventQueue.add(r);
        }
    }

    public Script wakeup(WakeUpCallback cb) {
        return wakeup(cb, null);
    }

    /**
     * IDLE only, and the callback is required. When rb is given, it runs on the worker before the
     * synchronous wake-up wait starts.
     */
    public Script wakeup(final WakeUpCallback cb, final Runnable rb) {
        if ( !isValidState() ) return null;
        if ( cb == null ) return  null;
        mEventQueue.add(new WakeupScp(SCPTYPE.SCP_WAKEUP, cb, rb) {
            @Override
            public void run() {
                if ( _rb != null ) {
                    _rb.run();
                }
                mRobot.askWakeUpSync(_cb);
            }
        });

        return this;
    }

    public void cancel() {
        Log.d(TAG, "cancel all left events !!!");
        Log.d(TAG, "cancel all left events !!!");
        Log.d(TAG, "cancel all left events !!!");
        // Clearing the queue makes the worker's loop end once the current step returns, after
        // which the finally block overwrites CANCEL with FINISH.
        mStateOfScript = State.CANCEL;
        mEventQueue.clear();
        // Drops the scriptId table, so repeat(index) finds nothing after a cancel.
        mEventTable.clear();
        mRobot.clearAllCallback();
        if ( mCleanUp != null ) {
            Log.d(TAG, "do cleanup !!!");
            // Runs the cleanup on the thread that called cancel(); setting it to null keeps the
            // worker's finally block from running it a second time.
            mCleanUp.run();
            mCleanUp = null;
        }
        // Uses the key recorded by the worker; if the worker has not started yet, this is still
        // the empty initial value.
        mRobot.notifyWaitPools(mNotifyKey);
    }

    /**
     * Called by the worker before every step, with the same thread key that cancel() uses.
     */
    void gc() {
        mRobot.cleanUnusedWaitPools(mNotifyKey);
    }

    /**
     * Maps each step's node.scriptId to that step for repeat(index). It is filled when the worker
     * starts and cleared on finish or cancel.
     */
    HashMap<Integer, Runnable>  mEventTable = new HashMap<Integer, Runnable>();
    /**
     * Snapshot of the queue in the order it had when the worker started; repeatByIndex reads it.
     */
    Runnable[]                  mOriginalEventQueue;

    /**
     * Only ScpRunnable steps with a non-null node are entered. When two steps share a scriptId,
     * the one later in the queue replaces the earlier one.
     */
    void buildTable() {
        Log.d(TAG, "+buildTable");
        mEventTable.clear();
        for (Iterator<Runnable> iter = mEventQueue.iterator(); iter.hasNext();) {
            Runnable b = (Runnable)iter.next();
            if ( b instanceof ScpRunnable) {
                ScpRunnable cp = (ScpRunnable)b;
                if ( cp.node != null ) {
                    Log.d(TAG, cp.node.scriptId + ":" + cp.toString());
                    mEventTable.put(cp.node.scriptId, b);
                }
            }
        }
        Log.d(TAG, "-buildTable");
    }

    /**
     * Looks the step up by scriptId and puts it at the head of the queue; an unknown id changes
     * nothing. It only finds steps while running, since the table is built when the worker starts.
     */
    public Script repeat(int index) {
        Log.d(TAG, "repeat:" + index);
        Runnable rb = mEventTable.get(index); 
        Log.d(TAG, ">>>>>> repeat:" + rb);
        if ( rb != null ) {
            insert(rb);
        }
        return this;
    }

    /**
     * Once the current step returns, the worker polls this step again. Returns the step, or null
     * when nothing has run yet.
     */
    public Runnable repeatCurrent() {
        /* put current running event to the first position in queue */
        Log.d(TAG, "+repeatCurrent:" + mCurrentEvent);
        if ( mCurrentEvent != null ) {
            Runnable[] left = mEventQueue.toArray(new Runnable[0]);
            mEventQueue.clear();
            mEventQueue.add(mCurrentEvent);
            for ( Runnable r : left ) {
                mEventQueue.add(r);
            }
        }
        Log.d(TAG, "-repeatCurrent:" + mCurrentEvent + ", queue:" + mEventQueue.size());
        return mCurrentEvent;
    }
    
    /**
     * For example, after steps A then B, with B running, this puts A at the head, so A runs again
     * next.
     */
    public Runnable repeatBefore() {
        Log.d(TAG, "+repeatBefore:" + mPreviousEvent);
        if ( mPreviousEvent != null ) {
            Runnable[] left = mEventQueue.toArray(new Runnable[0]);
            mEventQueue.clear();
            mEventQueue.add(mPreviousEvent);
            for ( Runnable r : left ) {
                mEventQueue.add(r);
            }
        }
        Log.d(TAG, "-repeatBefore:" + mPreviousEvent);
        return mPreviousEvent;
    }

    /**
     * The index is a 0-based position in the queue as it was at start. An index at or past the
     * snapshot length does nothing, and so does a call made before the worker has started.
     */
    public Script repeatByIndex(int idx) {
        if ( mOriginalEventQueue != null ) {
            if ( mOriginalEventQueue.length > idx ) {
                Runnable r = mOriginalEventQueue[idx];
                insert(r);
            }
        }
        return this;
    }
    
    /**
     * Sets START and hands the worker to the shared pool. The returned Future yields this script,
     * or carries any exception a step threw, which is raised after the finally block has run.
     */
    public Future<Script> startAsync() {
        mStateOfScript = State.START;
        
        Future<Script> f = gPool.submit( new Callable<Script>() {
            @Override
            public Script call() throws Exception {
                Log.d("xxx_CDL", "\n+++ "+Thread.currentThread().getName()+":"+Thread.currentThread().getId());
                // Recorded first, so gc() and cancel() address the wait pools of this worker
                // thread.
                mNotifyKey = Thread.currentThread().getName()+ ":" +Thread.currentThread().getId();
                buildTable();
                // Taken after buildTable and before any step runs, so repeatByIndex positions
                // match the order the steps were built in.
                mOriginalEventQueue = mEventQueue.toArray(new Runnable[0]);
                try {
                // The loop ends when the queue is empty, either because every step has run or
                // because cancel() cleared it.
                while (!mEventQueue.isEmpty()) {
                    gc();
                    mStateOfScript = State.RUNNING;
                    Log.d(TAG, "pre:" + mPreviousEvent + ", cur:" + mCurrentEvent);
                    // The previous step is moved forward before the next poll, which is what lets
                    // repeatBefore replay the step that finished last.
                    if ( mPreviousEvent != mCurrentEvent ) {
                        mPreviousEvent = mCurrentEvent;
                        Log.d(TAG, "2pre:" + mPreviousEvent);
                    }
                    mCurrentEvent = (Runnable) mEventQueue.poll();
                    Log.d(TAG, "+script run in" + " " + mCurrentEvent);
                    mCurrentEvent.run();
                    Log.d(TAG, "-script run in" + " " + mCurrentEvent);
                }
                } finally {
                // Runs even when a step throws, so the cleanup is never skipped; it is then set to
                // null so a later cancel() does not run it again.
                if ( mCleanUp != null ) {
                    mCleanUp.run();
                    mCleanUp = null;
                }
                mStateOfScript = State.FINISH;
                // Callbacks are cleared only after the last step returns, so a step's callbacks
                // stay registered while that step waits.
                mRobot.clearAllCallback();
                mEventTable.clear();
                }
                Log.d("xxx_CDL", "--- "+Thread.currentThread().getName()+":"+Thread.currentThread().getId());
                return Script.this;
            }
        });
        
        return f;
    }

    /**
     * Runs the script and waits until it has finished.
     * @return  true when the script finished, false if an error happened
     */
    public boolean startSync() {
        mStateOfScript = State.START;
        
        try {
            Future<?> f = startAsync();
            // Blocks the caller until the worker ends. An exception from any step arrives wrapped
            // by the Future and makes this return false.
            f.get();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e + ", " + e.getMessage());
            return false;
        }

        return true;
    }

    public State getState() {
        return mStateOfScript;
    }

    /**
     * True only in IDLE. The builder calls that accept nothing once a run has started use this
     * check.
     */
    private boolean isValidState() {
        boolean ok = true;
        if ( mStateOfScript != State.IDLE) {
            ok = false;
            Log.d(TAG, "isValidState: false");
        }
        return ok;
    }

    /**
     * Submission failures are caught and logged instead of thrown. This includes a null or
     * shut-down pool after deinit(), since the catch covers every Exception.
     */
    public void AsyncRun(Runnable r) {
        try {
            gPool.execute(r);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error!" + e.getMessage());
        }
    }

    /**
     * Returns the pool's Future; its get() yields null once r has completed. Submission errors are
     * not caught here.
     */
    public Future FuturnRun(Runnable r) {
        return gPool.submit(r);
    }

    public Future FuturnRunWithValue(Runnable r) {
        return gPool.submit(new Callable<Object>() {
            public Object call() throws Exception {
                return "ok";
            }
        });
    }

    public Future<Boolean> map2 (final Runnable next) {
        return gPool.submit( new Callable<Boolean>() {
            public Boolean call() throws Exception {
                {
                    return true;
                }
            }
        });
    }

    /**
     * Callback handed to the robot API by the pir() and pirOnce() steps.
     */
    public interface PIRCallback {
        void onPIR(int state);
    }

    /**
     * Callback handed to the robot API by the touch, touchAsync and touchOnce steps.
     */
    public interface TouchCallback {
        void onTouch(int result, int sensor);
    }

    /**
     * Callback for the wakeup() step's synchronous wake-up wait.
     */
    public interface WakeUpCallback {
        void onWakeUp(String grammar);
        void onFail(int error_code, String error_str);
    }

    /**
     * Callback for ask() with prompt text.
     */
    public interface RecognizeCallback {
        void onResult(String answer);
        void onFail(int error_code, String error_str);
    }

    /**
     * Callback for ask2() and for the prompt-less ask().
     */
    public interface MixResultCallback {
        void onResult(VoiceEventListener.ResultType type, String answer);
        void onFail(int error_code, String error_str);
    }

    public interface CameraPoseCallback {
        public void onCameraPose(float[] mat);
    }

    /**
     * Callback passed by play(motion, cb) to the synchronous motion call.
     */
    public interface MotionCallback {
        public void onPlay(String name);
        public void onStop(String name);
        public void onPause(String name);
        public void onFail(String name);
        public void onComplete(String name);
        public void onPlayBack(String name);
        public void onCamera(String name);
    }

    public interface TtsCallback {
        /**
         * Called when playback of the TTS string starts.
         */
        public void onBeginOfSpeech();
        /**
         * Called when playback of the TTS string has finished.
         */
        public void onFinishOfSpeech();
        /**
         * Called when the TTS string could not be played.
         */
        public void onFail(String info);
    }

    /**
     * Callback passed by buildGrammar to the synchronous grammar build; buildGrammar does not
     * check it for null.
     */
    public interface GrammarBuildCallback {
        void onSuccess();
        void onFail(String error);
    }
 
}
