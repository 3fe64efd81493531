package com.braririo.service.script;

import com.braririo.service.agent.Script;

/**
 * Script step that builds a grammar: id, grammar text and the build callback.
 */
public abstract class GrammarScp extends ScpRunnable {
    public String _v1;
    public String _v2;
    public Script.GrammarBuildCallback _cb;

    public GrammarScp(Script.SCPTYPE type, String v1, String v2, Script.GrammarBuildCallback cb) {
        super(type);
        _v1 = v1;
        _v2 = v2;
        _cb = cb;
    }
}
