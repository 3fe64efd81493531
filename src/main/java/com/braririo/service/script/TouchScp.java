package com.braririo.service.script;

import com.braririo.service.agent.Script;

/**
 * Script step that waits for touch events.
 */
public abstract class TouchScp extends ScpRunnable {
    public Script.TouchCallback _cb;

    public TouchScp(Script.SCPTYPE type, Script.TouchCallback cb) {
        super(type);
        _cb = cb;
    }
}
