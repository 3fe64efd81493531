/*
 * Holds a speaking script step: its text, a Runnable and one of three callbacks, chosen by which
 * public constructor is used; the other two stay null.
 */
package com.braririo.service.script;

import com.braririo.service.agent.Script;

/**
 * Script step that speaks (_cb3) or asks and listens (_cb1 recognize, _cb2 mix); _rb runs first.
 */
public abstract class TtsScp extends ScpRunnable {
    public String _tts;
    public Script.RecognizeCallback _cb1;
    public Script.MixResultCallback _cb2;
    public Script.TtsCallback _cb3;
    public Runnable _rb;

    /**
     * Package-private base; each public constructor calls it and then sets exactly one callback
     * field.
     */
    TtsScp(Script.SCPTYPE type, String tts, Runnable rb) {
        super(type);
        _tts = tts;
        _rb = rb;
    }

    public TtsScp(Script.SCPTYPE type, String tts, Script.TtsCallback cb, Runnable rb) {
        this(type, tts, rb);
        _cb3 = cb;
    }

    public TtsScp(Script.SCPTYPE type, String tts, Script.RecognizeCallback cb, Runnable rb) {
        this(type, tts, rb);
        _cb1 = cb;
    }

    public TtsScp(Script.SCPTYPE type, String tts, Script.MixResultCallback cb, Runnable rb) {
        this(type, tts, rb);
        _cb2 = cb;
    }
}
