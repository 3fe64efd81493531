/*
 * Chains a list of actions into a linked list through setNext and keeps only its head and tail.
 * Starting the group hands control to the head. The tail carries whatever follows the group,
 * because setNext on the group is forwarded to the tail. Replacing the actions keeps that follower
 * attached to the new tail.
 */
package com.braririo.lib.action.act.group;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.Behavior;
import com.braririo.utils.Debug;

import java.util.List;

/**
 * This action group executes a list of actions one after another. You can get it working by
 * calling following APIs:
 * <p/>
 * {@link #start(Handler, Bundle)}  to start action whole group.<br/>
 */
public class SequenceAction extends Action {
    private static final String TAG = "SequenceAction";

    private Action mHeadAction;
    private Action mTailAction;

    public SequenceAction(List<Action> actionList) {
        mHeadAction = null;
        mTailAction = null;

        if (actionList != null) {
            Action[] array = new Action[actionList.size()];
            for (int i = 0; i < actionList.size(); ++i) {
                array[i] = actionList.get(i);
            }
            setActions(array);
        }
    }

    public SequenceAction(Action... actions) {
        mHeadAction = null;
        mTailAction = null;

        if (actions != null) {
            setActions(actions);
        }
    }

    /**
     * Links each element to the one after it, e.g. A, B, C gives A to B and B to C, with head A
     * and tail C, and C points at what the old tail pointed at (null the first time). An empty or
     * null array leaves head and tail unchanged.
     */
    public SequenceAction setActions(Action... actions) {
        Action nextAction = null;
        if (mTailAction != null) {
            nextAction = mTailAction.getNext();
        }

        if (actions != null && actions.length > 0) {
            Action lastAction = null;
            for (int i = 0; i < actions.length; ++i) {
                if (lastAction == null) {
                    lastAction = actions[0];
                } else {
                    lastAction.setNext(actions[i]);
                    lastAction = actions[i];
                }

                if (i == 0) {
                    mHeadAction = actions[i];
                }

                if (i == actions.length - 1) {
                    mTailAction = actions[i];
                    mTailAction.setNext(nextAction);
                }
            }
        }

        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        boolean isSuccess = super.start(handler, bundle);

        if (!isSuccess) {
            return false;
        }


        if (mHeadAction != null) {
            // The group does no work of its own: it points the inherited next pointer at the head
            // and reports completion, while an empty group reports an error instead.
            mNextAction = mHeadAction;
            onComplete(null);
        } else {
            onError(null);
        }

        return true;
    }

    @Override
    public Action setNext(Action nextBehavior) {
        // Before any actions are set there is no tail, so the follower is not stored and null is
        // returned.
        if (mHeadAction != null && mTailAction != null) {
            return mTailAction.setNext(nextBehavior);
        } else {
            Debug.logE(TAG, "Missing Head or Tail Action in SequenceAction");
            return null;
        }
    }

    @Override
    public Behavior setNext(Behavior nextBehavior) {
        if (mHeadAction != null && mTailAction != null) {
            return mTailAction.setNext(nextBehavior);
        } else {
            Debug.logE(TAG, "Missing Head or Tail Action in SequenceAction");
            return null;
        }
    }
}
