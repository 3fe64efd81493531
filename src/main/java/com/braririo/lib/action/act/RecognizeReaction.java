package com.braririo.lib.action.act;

/**
 * Chooses the action that follows a recognize result; null lets the listen action take its default.
 */
public interface RecognizeReaction {
    Action getReaction(String result);
}
