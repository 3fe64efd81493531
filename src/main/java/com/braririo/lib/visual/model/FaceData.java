package com.braririo.lib.visual.model;

/**
 * A face the camera service recognised, by the name it was registered with.
 */
public class FaceData {
    public String name;
}
