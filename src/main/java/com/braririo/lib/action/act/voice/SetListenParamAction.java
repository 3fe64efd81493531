/*
 * Sets one listen parameter on the robot API when callFunction runs. The listen type, key and
 * value are fixed by the constructor. If any of them is null the call does nothing.
 */
package com.braririo.lib.action.act.voice;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.act.other.FunctionAction;
import com.braririo.service.agent.NuwaRobotAPI;
import com.braririo.service.agent.VoiceEventListener;

public class SetListenParamAction extends FunctionAction {
	/**
	 * Key names that can be passed as the key argument.
	 */
	public static final String ASR_THRESHOLD = "asr_threshold";
	public static final String VAD_BOS = "vad_bos";
	public static final String VAD_EOS = "vad_eos";
	public static final String MIXED_TIMEOUT = "mixed_timeout";
	public static final String NET_TIMEOUT = "timeout";
	
	private VoiceEventListener.ListenType 	mListenType = null;
	private String  	mKey = null;
	private String 		mValue = null;
	
	public SetListenParamAction(VoiceEventListener.ListenType listenType, String key, String value){
		mListenType = listenType;
		mKey = key;
		mValue = value;
	}

	@Override
	public void callFunction() {	
		// Returns silently, without reporting anything, when any of the three values is null.
		if (mListenType == null || mKey == null || mValue == null) return;
		
		NuwaRobotAPI mNuwaRobotApi = ApiManager.getInstance().getNuwaRobotAPI();
		mNuwaRobotApi.setListenParameter(mListenType, mKey, mValue);	
	}
}
