package com.drarolin.net.library.device.json_bean;

/**
 * device json param base class.
 */

public class BaseJsonParams {

    /**
     * Subclasses supply the fields; this base holds no state of its own.
     */
    public BaseJsonParams() {
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
