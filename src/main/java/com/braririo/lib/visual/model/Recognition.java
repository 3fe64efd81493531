package com.braririo.lib.visual.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One object the camera service recognised, with the recognizer's confidence.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Recognition {
    public String title;
    public float confidence;
}
