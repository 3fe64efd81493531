/*
 * Abstract task tagged with a script type and an optional node, with pre and next fields linking
 * it to neighbouring tasks. toString prints the type and the node's script id when a node is set.
 */
package com.braririo.service.script;

import com.braririo.service.agent.Script;

public abstract class ScpRunnable implements Runnable {
    public Script.SCPTYPE type;
    public Node node;
    public Runnable pre;
    public Runnable next;

    public ScpRunnable(Script.SCPTYPE type) {
        super();
        this.type = type;
    }

    @Override
    public String toString() {
        if (node != null) {
            return type + ":" + node.scriptId;
        }
        return super.toString();
    }
}
