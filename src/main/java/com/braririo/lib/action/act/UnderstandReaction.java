package com.braririo.lib.action.act;

/**
 * Chooses the action that follows a understand result; null lets the listen action take its default.
 */
public interface UnderstandReaction {
    Action getReaction(String result);
}
