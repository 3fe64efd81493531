package com.braririo.service.agent;

/**
 * Slot of the deprecated {@link BnfData}.
 */
@Deprecated
public class BnfSlot extends GrammarSlot {
    public BnfSlot(String tag, boolean isRequired) {
        super(tag, isRequired);
    }
}
