package com.braririo.service.agent;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One slot of a grammar: a tag, whether the sentence needs it, and its commands by command key.
 */
public class GrammarSlot {
    public final String tag;
    public final boolean isRequired;
    public final Map<Integer, Set<String>> cmdMap = new LinkedHashMap<Integer, Set<String>>();

    public GrammarSlot(String tag, boolean isRequired) {
        this.tag = tag;
        this.isRequired = isRequired;
    }

    void add(int cmdKey, String... cmds) {
        Set<String> set = cmdMap.get(cmdKey);
        if (set == null) {
            set = new LinkedHashSet<String>();
            cmdMap.put(cmdKey, set);
        }
        for (String cmd : cmds) {
            set.add(cmd);
        }
    }
}
