/*
 * Gives every RobotEventListener method an empty body, so a client subclasses this and overrides
 * only the events it handles; all other events are ignored. Because the class is abstract, it
 * can't be created directly, but an anonymous subclass with no overrides compiles.
 */
package com.braririo.service.agent;

/**
 * An abstract class of robot callback implement
 */
public abstract class RobotEventCallback implements RobotEventListener {
    /**
     * A method added to RobotEventListener without an empty body here must then be implemented by
     * every subclass.
     */
    @Override
    public void onWikiServiceStart() {
    }

    @Override
    public void onWikiServiceStop() {
    }

    @Override
    public void onWikiServiceCrash() {
    }

    @Override
    public void onWikiServiceRecovery() {
    }

    @Override
    public void onStartOfMotionPlay(String motion) {
    }

    @Override
    public void onPauseOfMotionPlay(String motion) {
    }

    @Override
    public void onStopOfMotionPlay(String motion) {
    }

    @Override
    public void onCompleteOfMotionPlay(String motion) {
    }

    @Override
    public void onPlayBackOfMotionPlay(String motion) {
    }

    @Override
    public void onErrorOfMotionPlay(int errorCode) {
    }

    @Override
    public void onPrepareMotion(boolean isError, String motion, float duration) {
    }

    @Override
    public void onCameraOfMotionPlay(String motion) {
    }

    @Override
    public void onGetCameraPose(float rotationX, float rotationY, float rotationZ, float positionX, float positionY, float positionZ,
                         float leftPupilCenterX, float leftPupilCenterY, float leftPupilApertureX, float leftPupilApertureY,
                         float rightPupilCenterX, float rightPupilCenterY) {
    }

    @Override
    public void onTouchEvent(int type, int touch) {
    }

    @Override
    public void onPIREvent(int value) {
    }

    @Override
    public void onTap(int type) {
    }

    @Override
    public void onLongPress(int type) {
    }

    @Override
    public void onWindowSurfaceReady() {
    }

    @Override
    public void onWindowSurfaceDestroy() {
    }

    @Override
    public void onTouchEyes(int eyeType, int touchType) {
    }

    @Override
    public void onRawTouch(int type, int x, int y) {
    }

    @Override
    public void onFaceSpeaker(float direction) {
    }

    @Override
    public void onActionEvent(int action, int statusCode) {
    }

    @Override
    public void onDropSensorEvent(int value) {
    }

    @Override
    public void onMotorErrorEvent(int motorId, int errorCode) {
    }
}
