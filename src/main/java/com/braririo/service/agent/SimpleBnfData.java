package com.braririo.service.agent;

import com.braririo.utils.Debug;

import java.util.Set;

/**
 * Simply BNF data integration with key/item
 */
@Deprecated
public class SimpleBnfData extends BnfData {
    private static final String TAG = "SimpleBnfData";

    public SimpleBnfData(String bnfCommandsID) {
        super(bnfCommandsID);
    }

    /**
     * Add global cmd to BNF data
     *
     * @return true for pass otherwise fail
     */
    public boolean addSlot(String... cmds) {
        // Every command goes into a single required slot tagged "key" with command key 1, which is
        // why getAllCmdSet only reads the first slot.
        return super.addSlot("key",true,1,cmds);
    }

    /**
     * Not supported in {@link SimpleBnfData}, please refer {@link BnfData#addSlot(String, boolean, int, String...)}
     *
     * @return always false
     */
    @Override
    public boolean addSlot(String tag, boolean isRequired, int cmdKey, String... cmds) {
        Debug.logW(TAG, "Can not add slot by this functions");
        return false;
    }

    /**
     * Get cmd string set
     *
     * @return cmd string set
     */
    public Set<String> getAllCmdSet() {
        // Returns null when no slot or no command was added, so callers must check for null.
        Set<String> cmds = null;
        if (!mSlotList.isEmpty()) {
            BnfSlot slot = mSlotList.get(0);
            if (!slot.cmdMap.isEmpty()) {
                // Only the set of the last key iterated is kept; with the single key 1 used by
                // addSlot that is the only set.
                for (Integer key : slot.cmdMap.keySet()) {
                    cmds = slot.cmdMap.get(key);
                }
            }
        }
        return cmds;
    }
}
