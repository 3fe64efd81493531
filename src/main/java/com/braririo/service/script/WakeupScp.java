package com.braririo.service.script;

import com.braririo.service.agent.Script;

/**
 * Script step that waits for the wake-up word; _rb runs first.
 */
public abstract class WakeupScp extends ScpRunnable {
    public Script.WakeUpCallback _cb;
    public Runnable _rb;

    public WakeupScp(Script.SCPTYPE type, Script.WakeUpCallback cb, Runnable rb) {
        super(type);
        _cb = cb;
        _rb = rb;
    }
}
