/*
 * Holds a group of child actions meant to run at the same time, plus a rule for when the group
 * counts as done: one child or all children, defaulting to ONE_DONE. The class itself starts no
 * child, since start, stop, pause and resume only call the base class. The children are exposed
 * through genSpawnData, which tags each child with this group's id as parent, and through
 * getAllNextActions.
 */
package com.braririo.lib.action.act.group;

import android.os.Bundle;
import android.os.Handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.braririo.lib.action.act.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * This action group executes a list of actions at the same time. You can get it working by
 * calling following APIs:
 * <p/>
 * {@link #start(Handler, Bundle)} to start action whole group.<br/>
 * {@link #stop()} to abort action whole group.<br/>
 * {@link #pause()} to pause action whole group.<br/>
 * {@link #resume()} to resume action whole group.<br/>
 */
public class SpawnAction extends Action {
    private Vector<Action> mActions;
    private CompleteType mCompleteType;

    public enum CompleteType {
        ONE_DONE, ALL_DONE;
    }

    public SpawnAction(List<Action> actionList) {
        mCompleteType = CompleteType.ONE_DONE;
        mActions = new Vector<Action>();

        setActions(actionList);
    }

    /**
     * Unlike the list constructor, this adds the given actions directly, keeping any nulls and
     * duplicates.
     */
    public SpawnAction(Action... actions) {
        mCompleteType = CompleteType.ONE_DONE;
        mActions = new Vector<Action>();

        for (Action a : actions) {
            mActions.add(a);
        }
    }

    public SpawnData genSpawnData() {
        SpawnData mData = new SpawnData(this, mActions);
        return mData;
    }

    public SpawnAction setActions(Action... actions) {
        mActions.clear();

        for (Action a : actions) {
            mActions.add(a);
        }

        return this;
    }

    /**
     * A null or empty list leaves the group with no children.
     */
    public SpawnAction setActions(List<Action> actionList) {
        mActions.clear();

        if (actionList != null && !actionList.isEmpty()) {
            for (Action a : actionList) {
                mActions.add(a);
            }
        }

        return this;
    }

    /**
     * Appends without clearing, so the same action can appear twice.
     */
    public SpawnAction addActions(Action... actions) {
        for (Action a : actions) {
            mActions.add(a);
        }

        return this;
    }

    public SpawnAction setCompleteType(CompleteType type) {
        mCompleteType = type;
        return this;
    }

    public CompleteType getCompleteType() {
        return mCompleteType;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        return super.start(handler, bundle);
    }

    @Override
    public boolean stop() {
        return super.stop();
    }

    @Override
    public boolean pause() {
        return super.pause();
    }

    @Override
    public boolean resume() {
        return super.resume();
    }

    @Override
    public String actionToJson() {
        String id = String.valueOf(getId());
        String type = getClass().getSimpleName();
        // Children are keyed by position, e.g. children with ids 7 and 9 give
        // {"action0":"7","action1":"9"}, though HashMap does not fix the key order in the output.
        // If Jackson fails, value stays the empty string.
        HashMap<String, String> map = new HashMap<String, String>();
        String value = "";
        for (int i = 0; i < mActions.size(); i++) {
            map.put("action" + i, String.valueOf(mActions.get(i).getId()));
        }
        try {
            value = new ObjectMapper().writeValueAsString(map);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        String input = "\"actions\":" + value;
        String next = getNext() != null ? String.valueOf(getNext().getId()) : "";
        return formatInfoToJson(id, type, input, next);
    }

    @Override
    public ArrayList<Action> getAllNextActions() {
        ArrayList<Action> allNext = new ArrayList<Action>();
        // The group's own next comes first and may be null, followed by the children in insertion
        // order.
        allNext.add(getNext());
        for (int i = 0; i < mActions.size(); i++) {
            allNext.add(mActions.get(i));
        }
        return allNext;
    }

    public static class SpawnData {
        public SpawnAction mSpawnAction;
        public Vector<Action> childrenVector;

        public SpawnData(SpawnAction spawnAction, Vector<Action> actions) {
            mSpawnAction = spawnAction;
            // Each child is stamped with the group's id as its parent while being copied into a
            // new vector, so adding or clearing children on the group later does not change this
            // vector.
            childrenVector = new Vector<Action>();

            if (actions != null) {
                for (Action a : actions) {
                    a.setParentId(spawnAction.getId());
                    childrenVector.add(a);
                }
            }
        }

        public CompleteType getCompleteType() {
            return mSpawnAction.getCompleteType();
        }

        public SpawnAction getAction() {
            return mSpawnAction;
        }

        public Vector<Action> getChildren() {
            return childrenVector;
        }

        public Action[] genChildrenArray() {
            Action[] tmpArray = null;

            // Holding the vector's own lock, which its methods also take, keeps its size and
            // contents steady during the copy; an empty vector yields null rather than an empty
            // array.
            synchronized (childrenVector) {
                if (!childrenVector.isEmpty()) {
                    tmpArray = new Action[childrenVector.size()];
                    for (int i = 0; i < childrenVector.size(); ++i) {
                        tmpArray[i] = childrenVector.get(i);
                    }
                }

                return tmpArray;
            }
        }
    }
}
