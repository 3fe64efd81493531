/*
 * Turns each VoiceInterface call into one remote function call on the bound voice service. Every
 * public method packs its arguments into a string array and passes a module number and a kind
 * number to dispatchFunction. dispatchFunction reads the calling method's name from the stack and
 * sends it, with the client id mUUIDString, over mIVoiceInterface. A subclass fills in both
 * fields; until mIVoiceInterface is set, every call logs an error and returns false.
 */
package com.braririo.service.voice.sdk;

import android.os.RemoteException;

import com.braririo.lib.voice.interfaces.VoiceDebug;
import com.braririo.lib.voice.interfaces.VoiceEnum;
import com.braririo.lib.voice.interfaces.VoiceInterface;
import com.braririo.service.voice.common.IVoiceInterface;

public class VoiceClientSender implements VoiceInterface {
    private static final String TAG = "VoiceClientSender";

    /**
     * Client id passed as the first argument of every remote function call; it stays null unless a
     * subclass assigns it.
     */
    protected String mUUIDString = null;
    protected IVoiceInterface mIVoiceInterface = null;

    public VoiceClientSender() {
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////                                                               //////////////////
    //////////////// Implement implementation of VoiceInterface                    //////////////////
    ////////////////                                                               //////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean setParam(VoiceEnum.VoiceType voiceType, String key, String keyParam, String valueParam) {
        // The enum is sent as its ordinal in text form, so the first VoiceType constant goes out
        // as "0"; reordering the enum changes the value sent.
        return this.dispatchFunction(0, 2, new String[]{voiceType.ordinal() + "", key, keyParam, valueParam});
    }

    @Override
    public boolean addListenEngine(String param, String change) {
        return this.dispatchFunction(1, 2, new String[]{param, change});
    }

    @Override
    public boolean startListen(String param, String change) {
        return this.dispatchFunction(1, 3, new String[]{param, change});
    }

    @Override
    public boolean stopListen(String change) {
        return this.dispatchFunction(1, 1, new String[]{change});
    }

    @Override
    public boolean addTextEngine(String param, String change) {
        return this.dispatchFunction(2, 2, new String[]{param, change});
    }

    @Override
    public boolean startText(String param, String change) {
        return this.dispatchFunction(2, 3, new String[]{param, change});
    }

    @Override
    public boolean stopText(String change) {
        return this.dispatchFunction(2, 1, new String[]{change});
    }

    @Override
    public boolean addSpeakEngine(String param, String change) {
        return this.dispatchFunction(3, 2, new String[]{param, change});
    }

    @Override
    public boolean startSpeak(String param, String change) {
        return this.dispatchFunction(3, 3, new String[]{param, change});
    }

    @Override
    public boolean stopSpeak(String change) {
        return this.dispatchFunction(3, 1, new String[]{change});
    }

    /**
     * Sends the same module and kind as stopSpeak; only the method name "pauseSpeak", read from
     * the stack, makes this call differ on the wire.
     */
    @Override
    public boolean pauseSpeak(String change) {
        return this.dispatchFunction(3, 1, new String[]{change});
    }

    @Override
    public boolean resumeSpeak(String change) {
        return this.dispatchFunction(3, 1, new String[]{change});
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////                                                                ///////////////
    //////////////// Implement implementation of Client Sender                     ///////////////
    ////////////////                                                                ///////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////
    private boolean dispatchFunction(int uuid, int kind, String... params) {
        // Returns true only when the remote function reports success. A null binder, an unreadable
        // caller name or a RemoteException each give false, and the exception is printed rather
        // than thrown.
        VoiceDebug.logD(TAG, "dispatchFunction");
        boolean isOK = false;
        if(this.mIVoiceInterface == null) {
            VoiceDebug.logE(TAG, "dispatchFunction.mIVoiceInterface == " + this.mIVoiceInterface);
        } else {
            // Depth 2 is the public interface method that called dispatchFunction
            String methodName = this.getMethodName(2);
            if(methodName == null) {
                VoiceDebug.logE(TAG, "dispatchFunction.methodName = " + methodName);
            } else {
                VoiceDebug.logD(TAG, "dispatchFunction.methodName = " + methodName);
                isOK = false;

                try {
                    // The method name selects the operation, while uuid and kind carry only a
                    // module number and a numeric kind. Methods that share both numbers, like
                    // stopSpeak, pauseSpeak and resumeSpeak, differ here only by name.
                    isOK = this.mIVoiceInterface.function(this.mUUIDString, uuid, kind, methodName, params);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                VoiceDebug.logD(TAG, "dispatchFunction." + methodName + ".isOK = " + isOK);
            }

            return isOK;
        }

        return isOK;
    }

    /**
     * Frame 0 is getMethodName itself, frame 1 is dispatchFunction and frame 2 is its caller, so
     * for startListen depth 2 gives "startListen". Placing an extra method between the public
     * method and dispatchFunction would shift the frames and change the name sent. Null is
     * returned when the stack has no more than depth frames.
     */
    private String getMethodName(int depth) {
        StackTraceElement[] stes = (new Throwable()).getStackTrace();
        return depth < stes.length?stes[depth].getMethodName():null;
    }
}
