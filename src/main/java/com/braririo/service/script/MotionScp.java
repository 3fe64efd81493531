package com.braririo.service.script;

import com.braririo.service.agent.Script;

/**
 * Script step that plays a motion, with an optional callback.
 */
public abstract class MotionScp extends ScpRunnable {
    public String _motion;
    public Script.MotionCallback _cb;

    public MotionScp(Script.SCPTYPE type, String motion) {
        this(type, motion, null);
    }

    public MotionScp(Script.SCPTYPE type, String motion, Script.MotionCallback cb) {
        super(type);
        _motion = motion;
        _cb = cb;
    }
}
