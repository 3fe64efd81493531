/*
 * Collects slots of commands under a grammar id and renders them into BNF text through
 * GrammarData.buildBody, just as GrammarData does. addSlot merges commands into the slot with the
 * same tag or appends a new BnfSlot. body stays stale until updateBody is called again.
 */
package com.braririo.service.agent;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Former name of {@link GrammarData}, kept for {@link SimpleBnfData}; builds the same BNF text.
 */
@Deprecated
public class BnfData {
    public String grammar;
    public String body;
    protected List<BnfSlot> mSlotList = new ArrayList<BnfSlot>();

    public BnfData(String bnfCommandsID) {
        grammar = bnfCommandsID;
    }

    public boolean addSlot(String tag, boolean isRequired, int cmdKey, String... cmds) {
        if (TextUtils.isEmpty(tag) || cmds == null || cmds.length == 0) {
            return false;
        }
        for (BnfSlot slot : mSlotList) {
            if (slot.tag.equals(tag)) {
                slot.add(cmdKey, cmds);
                return true;
            }
        }
        BnfSlot slot = new BnfSlot(tag, isRequired);
        slot.add(cmdKey, cmds);
        mSlotList.add(slot);
        return true;
    }

    public void updateBody() {
        body = GrammarData.buildBody(grammar, mSlotList);
    }
}
