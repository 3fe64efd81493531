/*
 * Wraps GrammarData so commands go in only through the varargs addSlot, which always uses tag
 * "key", required and command key 1. The four-argument addSlot is overridden to log a warning and
 * return false.
 */
package com.braririo.service.agent;

import com.braririo.utils.Debug;

import java.util.Set;

public class SimpleGrammarData extends GrammarData {
    private static final String TAG = "SimpleGrammarData";

    public SimpleGrammarData(String bnfCommandsID) {
        super(bnfCommandsID);
    }

    public boolean addSlot(String... cmds) {
        return super.addSlot("key",true,1,cmds);
    }

    @Override
    public boolean addSlot(String tag, boolean isRequired, int cmdKey, String... cmds) {
        Debug.logW(TAG, "Can not add slot by this functions");
        return false;
    }

    public Set<String> getAllCmdSet() {
        Set<String> cmds = null;
        if (!mSlotList.isEmpty()) {
            GrammarSlot slot = mSlotList.get(0);
            if (!slot.cmdMap.isEmpty()) {
                // Each pass overwrites cmds, so the result is the set under whichever key is
                // iterated last. The method returns null when there is no slot or the first slot's
                // map is empty.
                for (Integer key : slot.cmdMap.keySet()) {
                    cmds = slot.cmdMap.get(key);
                }
            }
        }
        return cmds;
    }
}
