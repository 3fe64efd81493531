/*
 * Runs a Looper-backed worker thread whose Handler sends each message to an overridable
 * handleMessage on that thread. A bitmask of running, exiting and exited flags links start, exit
 * and shutdown. exit and the setup in run both lock the object, so an exit before the looper
 * exists stops run before it prepares one, and a later exit queues the reserved exit message. The
 * sendMessage and post wrappers read the volatile handler once and return false when none exists.
 */
package com.braririo.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class WorkerThread extends Thread {
    /*****************************************************************************************************************
     * 功能：工作線程類別
     ****************************************************************************************************************/
    private static final int FLAG_EXITING = 2;

    private static final int FLAG_EXITED = 4;

    /**
     * Written under the object lock in exit and the setup in run, but cleared in run's finally
     * without it; volatile lets isRunning and isExiting read it from other threads.
     */
    private volatile int m_Flags;
    private volatile Handler m_Handler;

    /**
     * Reserved "what" value for shutdown; a subclass that sends -1 for its own purposes would stop
     * the thread.
     */
    private static final int MSG_EXIT = -1;

    protected String TAG = "xxx_???";


    /**
     * Acts only once: a second call, or a call after the thread ended, finds EXITING or EXITED set
     * and does nothing. Before the looper runs it only sets the flag, which run checks before
     * preparing.
     */
    public final synchronized void exit() {
        if ((m_Flags & (FLAG_EXITING | FLAG_EXITED)) == 0) {
            m_Flags |= FLAG_EXITING;

            if ((m_Flags & FLAG_RUNNING) != 0)
                m_Handler.sendEmptyMessage(MSG_EXIT);
        }
    }

    public final Handler getHandler() {
        return m_Handler;
    }

    protected void onBeforeThreadStart() {
    }

    protected void onExitThread() {
    }

    /**
     * Subclasses override this for their own messages but must pass -1 to the base version, or the
     * looper never quits.
     */
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_EXIT: {
                Log.d(TAG, "send exit signal to worker thread *******************");
                onExitThread();

                // Quitting ends Looper.loop in run, whose finally then sets EXITED; clearing the
                // handler makes later sends and posts return false.
                Looper.myLooper().quit();
                m_Handler = null;
            }
            break;

        }
    }


    private static final int FLAG_RUNNING = 1;

    public final boolean hasMessages(int what) {
        Handler handler = m_Handler;
        if(handler != null)
            return handler.hasMessages(what);
        return false;
    }

    public final void removeMessages(int a_Msg) {
        Handler handler = m_Handler;
        if(handler != null)
            handler.removeMessages(a_Msg);
    }

    public final void removeCallbacks(Runnable r) {
        Handler handler = m_Handler;
        if(handler != null)
            handler.removeCallbacks(r);
    }

    public final boolean isExiting() {
        return (m_Flags & FLAG_EXITING) != 0;
    }

    public final boolean isRunning() {
        return (m_Flags & FLAG_RUNNING) != 0;
    }


    @Override
    public final void run() {
        Log.d(TAG, "Thread start+++++++++++++++++++++++++++++++++++++++*****");
        try {
            // Locks the object so that exit either sees RUNNING and queues MSG_EXIT, or sets
            // EXITING before this check and the thread returns without a looper.
            synchronized (this) {
                if ((m_Flags & FLAG_EXITING) != 0)
                    return;
                Looper.prepare();

                // The no-argument Handler binds to this thread's Looper, which is why
                // Looper.prepare must come first.
                m_Handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        WorkerThread.this.handleMessage(msg);
                    }
                };

                m_Flags |= FLAG_RUNNING;

                // Runs on the worker thread with the handler already set, so anything it sends or
                // posts waits in the queue until the loop starts.
                onBeforeThreadStart();
            }

            Looper.loop();

        } catch (Throwable ex) {
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!! error! Unhandled exception in thread", ex);
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!! error! Unhandled exception in thread", ex);
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!! error! Unhandled exception in thread", ex);
            ex.printStackTrace();
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!! error! Unhandled exception in thread", ex);
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!! error! Unhandled exception in thread", ex);
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!! error! Unhandled exception in thread", ex);
        } finally {
            // Runs on every way out, including the early return and a thrown exception, so a
            // finished thread always reports EXITED and never RUNNING.
            m_Flags &= ~(FLAG_RUNNING | FLAG_EXITING);
            m_Flags |= FLAG_EXITED;
        }
        Log.d(TAG, "Thread end---------------------------------------*****");
    }


    public WorkerThread(String threadName) {
        super(threadName);
        TAG = threadName;
    }



    public boolean sendMessage(int what) {
        return sendMessage(what, 0, 0, null, 0, false);
    }

    public boolean sendMessage(int what, long delayMillis) {
        return sendMessage(what, 0, 0, null, delayMillis, false);
    }

    public boolean sendMessage(int what, long delayMillis, boolean unique) {
        return sendMessage(what, 0, 0, null, delayMillis, unique);
    }

    public boolean sendMessage(int what, int arg1, int arg2, Object obj) {
        return sendMessage(what, arg1, arg2, obj, 0, false);
    }

    public boolean sendMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
        return sendMessage(what, arg1, arg2, obj, delayMillis, false);
    }

    public boolean sendMessage(int what, int arg1, int arg2, Object obj, boolean unique) {
        return sendMessage(what, arg1, arg2, obj, 0, unique);
    }

    /**
     * Returns false when there is no handler or when Handler refuses the message because the
     * looper is quitting. A delay of zero or less sends at once.
     */
    final public boolean sendMessage(int what, int arg1, int arg2, Object obj, long delayMillis, boolean unique) {
        boolean clwResult = false;
        Handler handler = m_Handler;
        if (m_Handler==null)
            Log.e(TAG, "error! post m_Handler:" + m_Handler);

        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, arg2, obj);
            // With unique set, any queued messages with the same "what" are dropped first. For
            // example, three quick calls for one "what" leave only the last one pending.
            if(unique) {
                handler.removeMessages(what);
            }
            if(delayMillis<=0) {
                clwResult = handler.sendMessage(msg);
            }else {
                clwResult = handler.sendMessageDelayed(msg, delayMillis);
            }
        }
        return clwResult;
    }


    /**
     * Returns false when the looper is not running. The field is read into a local once, so exit
     * cannot turn it null between the check and the use.
     */
    public boolean post(Runnable r) {
        Handler handler = m_Handler;
        if (m_Handler==null)
            Log.d(TAG, "error! post m_Handler:" + m_Handler);
        if (handler!=null)  
            return handler.post(r);
        else
        	return false;
    }
	
	public boolean post(Runnable r, long delayMillis) {
        Handler handler = m_Handler;
        if (m_Handler==null)
            Log.d(TAG, "error! post m_Handler:" + m_Handler);
        if (handler!=null)  
            return handler.postDelayed(r, delayMillis);
        else
        	return false;		
    };
}
