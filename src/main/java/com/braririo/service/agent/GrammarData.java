package com.braririo.service.agent;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Local command grammar for the robot's recognizer: slots of commands, each command tagged with
 * its command key. {@link #updateBody()} writes the BNF text that createCrammer sends with the
 * grammar id.
 */
public class GrammarData {
    public String grammar;
    public String body;
    protected List<GrammarSlot> mSlotList = new ArrayList<GrammarSlot>();

    public GrammarData(String grammarId) {
        grammar = grammarId;
    }

    /**
     * Commands for an existing tag join that slot; false when the tag or the commands are empty.
     */
    public boolean addSlot(String tag, boolean isRequired, int cmdKey, String... cmds) {
        if (TextUtils.isEmpty(tag) || cmds == null || cmds.length == 0) {
            return false;
        }
        for (GrammarSlot slot : mSlotList) {
            if (slot.tag.equals(tag)) {
                slot.add(cmdKey, cmds);
                return true;
            }
        }
        GrammarSlot slot = new GrammarSlot(tag, isRequired);
        slot.add(cmdKey, cmds);
        mSlotList.add(slot);
        return true;
    }

    public void updateBody() {
        body = buildBody(grammar, mSlotList);
    }

    /**
     * A sentence is the slots in order, optional ones in brackets; each command carries !id(key).
     */
    static String buildBody(String grammar, List<? extends GrammarSlot> slots) {
        StringBuilder sb = new StringBuilder("#BNF+IAT 1.0 UTF-8;\n!grammar ").append(grammar).append(";\n");
        StringBuilder start = new StringBuilder("<main>:");
        StringBuilder rules = new StringBuilder();
        for (GrammarSlot slot : slots) {
            sb.append("!slot <").append(slot.tag).append(">;\n");
            start.append(slot.isRequired ? "<" + slot.tag + ">" : "[<" + slot.tag + ">]");
            rules.append('<').append(slot.tag).append(">:");
            boolean first = true;
            for (Map.Entry<Integer, Set<String>> e : slot.cmdMap.entrySet()) {
                for (String cmd : e.getValue()) {
                    rules.append(first ? "" : "|").append(cmd).append("!id(").append(e.getKey()).append(')');
                    first = false;
                }
            }
            rules.append(";\n");
        }
        return sb.append("!start <main>;\n").append(start).append(";\n").append(rules).toString();
    }
}
