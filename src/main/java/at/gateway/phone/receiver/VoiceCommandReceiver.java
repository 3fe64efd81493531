/*
 * Broadcast receiver for voice command intents. onReceive ignores the intent it gets, and init
 * builds a NuwaRobotAPI client for this package into the static mNuwaRobotAPI.
 */
package at.gateway.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import at.gateway.phone.ATApplication;

import com.braririo.service.IClientId;
import com.braririo.service.agent.NuwaRobotAPI;

/**
 * 接收小蛋的语音命令
 */
public class VoiceCommandReceiver extends BroadcastReceiver
{
    private static final String TAG = VoiceCommandReceiver.class.getSimpleName();
    private static final String VOICE_INTENT = "com.braririo.api.action.VOICE_COMMAND";
    private static NuwaRobotAPI mNuwaRobotAPI = null;

    @Override
    public void onReceive(Context context, Intent intent)
    {
    }

    /**
     * BroadcastReceiver 注意接入 api
     */
    private static void init()
    {
        // The client id is the application's package name, read through ATApplication's static
        // context.
        IClientId iClientId = new IClientId(ATApplication.getContext().getPackageName());
        mNuwaRobotAPI = new NuwaRobotAPI(ATApplication.getContext(), iClientId);
    }


}
