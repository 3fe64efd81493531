/*
 * Declares the callbacks a client receives for robot events: service start, stop, crash and
 * recovery, motion playback, camera pose, touch and sensor input, the window surface, speaker
 * direction, action results and motor errors. Implementing the interface directly means writing
 * every method; RobotEventCallback supplies empty bodies instead.
 */
package com.braririo.service.agent;

/**
 * Robot status and events that NuwaRobotAPI forwards from the robot service.
 */
public interface RobotEventListener {
    void onWikiServiceStart();

    void onWikiServiceStop();

    void onWikiServiceCrash();

    void onWikiServiceRecovery();

    void onStartOfMotionPlay(String motion);

    void onPauseOfMotionPlay(String motion);

    void onStopOfMotionPlay(String motion);

    void onCompleteOfMotionPlay(String motion);

    void onPlayBackOfMotionPlay(String motion);

    void onErrorOfMotionPlay(int errorCode);

    void onPrepareMotion(boolean isError, String motion, float duration);

    void onCameraOfMotionPlay(String motion);

    /**
     * The pose comes as twelve separate floats in a fixed order; RobotEventCallback repeats the
     * same list, so the two change together.
     */
    void onGetCameraPose(float rotationX, float rotationY, float rotationZ, float positionX, float positionY, float positionZ,
                         float leftPupilCenterX, float leftPupilCenterY, float leftPupilApertureX, float leftPupilApertureY,
                         float rightPupilCenterX, float rightPupilCenterY);

    void onTouchEvent(int type, int touch);

    void onPIREvent(int value);

    void onTap(int type);

    void onLongPress(int type);

    void onWindowSurfaceReady();

    void onWindowSurfaceDestroy();

    void onTouchEyes(int eyeType, int touchType);

    void onRawTouch(int type, int x, int y);

    void onFaceSpeaker(float direction);

    void onActionEvent(int action, int statusCode);

    void onDropSensorEvent(int value);

    void onMotorErrorEvent(int motorId, int errorCode);
}
