/*
 * Plain holder of six float thresholds, each a public field with a matching getter. Any field left
 * unset reads as 0.
 */
package com.braririo.app.visualtracking;

/**
 * Thresholds of the camera service's visual tracker, sent by CameraSDK.SetTrcakParameter.
 */
public class TrackerParameter {
    public float Min_PeakVal;
    public float FailureDetectVal;
    public float Min_PeakVal4Train;
    public float Max_PeakVal4Train;
    public float Min_PeakVal_t0;
    public float Min_PeakVal4Detect;

    public float getMin_PeakVal() {
        return Min_PeakVal;
    }

    public float getFailureDetectVal() {
        return FailureDetectVal;
    }

    public float getMin_PeakVal4Train() {
        return Min_PeakVal4Train;
    }

    public float getMax_PeakVal4Train() {
        return Max_PeakVal4Train;
    }

    public float getMin_PeakVal_t0() {
        return Min_PeakVal_t0;
    }

    public float getMin_PeakVal4Detect() {
        return Min_PeakVal4Detect;
    }
}
