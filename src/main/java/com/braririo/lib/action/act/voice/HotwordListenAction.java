/*
 * Waits for a hotword instead of a local command. It keeps the start, resume and stop of
 * CommandListenAction, but onStart hands the same grammar to createGrammar2hotword, and
 * startListen does nothing. Mixed understand results are only logged. The choice is made in
 * onHotwordChange on the listen state: it tries the own map, the universal set and the button set,
 * then the understand reaction on the raw json, and falls back to the default.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.UnderstandReaction;
import com.braririo.lib.action.manager.BtnCmdManager;
import com.braririo.lib.action.manager.UnivCmdManager;
import com.braririo.service.agent.SimpleGrammarData;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.service.agent.VoiceResultJsonParser;
import com.braririo.utils.Debug;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HotwordListenAction extends CommandListenAction {
    protected final static String TAG = "HotwordListenAction";

    /**
     * The reaction is optional; when it is null, an unmatched hotword goes straight to the
     * default.
     */
    public HotwordListenAction(Map<String,Action> map, UnderstandReaction reaction, Action defaultAction){
		super(map,defaultAction);
		mUnderstandReaction = reaction;
	}

    public HotwordListenAction(String[] intents, Action[] actions, UnderstandReaction reaction, Action defaultAction){
        super(intents, actions, defaultAction);
        mUnderstandReaction = reaction;
    }

	protected UnderstandReaction mUnderstandReaction;
	public HotwordListenAction setUnderstandReaction(UnderstandReaction reaction){
        mUnderstandReaction = reaction;
        return this;
    }

    ////////////////////////Control///////////////////////////

    @Override
    protected void onStart(){
        // The default is set first, so a hotword that matches nothing, or no hotword at all,
        // leaves the default as next.
        setNext(mDefaultAction);
        
        SimpleGrammarData mGrammarData = new SimpleGrammarData("test");
        Set<String> allSet = new HashSet<String>();
        
        if(mActionMap==null||mActionMap.isEmpty()){
        }
        else{
            allSet.addAll(mActionMap.keySet());
            for(String word:allSet){
                mGrammarData.addSlot(word);
            }
        }
        if(mIsEnableUniversalInput){
            Set<String> uniSet = UnivCmdManager.getInstance().getCmdSet();
            if(uniSet!=null){
                for(String word:uniSet){
                    if(allSet.contains(word)){
                        //ignore
                    }
                    else{
                        mGrammarData.addSlot(word);
                    }
                }
            }
        }
        if(mIsEnableButtonInput){
            Set<String> btnSet = BtnCmdManager.getInstance().getCmdSet();
            if(btnSet!=null){
                for(String word:btnSet){
                    if(allSet.contains(word)){
                        //ignore
                    }
                    else{
                        mGrammarData.addSlot(word);
                    }
                }
            }
        }
        
        
        mGrammarData.updateBody();
        // The slots built here are the same as in CommandListenAction, but they are handed to
        // createGrammar2hotword instead of createGrammar.
        createGrammar2hotword(mGrammarData);
    }

    @Override
    protected void startListen() {
        // no local command listening in hotword mode
    } 
    
    /**
     * Overridden to log only, so results arriving here never pick the next action or complete the
     * run.
     */
    @Override
    public void onMixUnderstandComplete(boolean isError, VoiceEventListener.ResultType type, String json) {
        Debug.logD(TAG,"onMixUnderstandComplete().isError = "+isError+", type = "+type);
        Debug.logD(TAG,"onMixUnderstandComplete().json = "+json);
    }

    @Override
    public void onHotwordChange(VoiceEventListener.HotwordState state, VoiceEventListener.HotwordType type, String json) {
        Debug.logD(TAG,"onHotwordChange().state = "+state+", type = "+type);
        Debug.logD(TAG,"onHotwordChange().json = "+json);

        // Only the listen state carries a heard hotword; other state changes leave the action
        // waiting.
        if(state!=VoiceEventListener.HotwordState.LISTEN){
            return;
        }

        Bundle data = new Bundle();
        data.putString("json", json);
        
        // The heard phrase is parsed from the json; null text skips all three set lookups.
        String text = VoiceResultJsonParser.parseVoiceResult(json);
        
        
        boolean isMatch = false;
        Action nextAction = null;
        //1.search input cmd set
        if(text!=null){
            Debug.getInstance().showToast("listen: "+text);
            data.putString("text", text);
            // Same priority as the parent class: the map, then the universal set, then the button
            // set.
            if(mActionMap!=null&&mActionMap.containsKey(text)){
                nextAction = mActionMap.get(text);
                isMatch = true;
            }
            if(!isMatch&&mIsEnableUniversalInput&&UnivCmdManager.getInstance().containsCmd(text)){
                nextAction = UnivCmdManager.getInstance().getAction(text);
                isMatch = true;
            }
            if(!isMatch&&mIsEnableButtonInput&&BtnCmdManager.getInstance().containsCmd(text)){
                nextAction = BtnCmdManager.getInstance().getAction(text);
                isMatch = true;
            }
        }
        
        
        //search understand cmd set
        if(nextAction==null&&json!=null&&mUnderstandReaction!=null){
            // The understand reaction sees the raw json only when no set matched, including when
            // the text could not be parsed; for example, an unparsed result with non-null json
            // still reaches it.
            nextAction = mUnderstandReaction.getReaction(json);
        }

        if(nextAction!=null){
            Debug.logD(TAG,"nextAction = "+nextAction);
            setNext(nextAction);
        }
        else{
            Debug.logD(TAG,"nextAction =  mDefaultAction");
            // Neither a set nor the reaction gave an action, so the default is next.
            setNext(mDefaultAction);
        }
        // Every listen-state hotword ends the run, whether it matched or not.
        onComplete(data);
    }
    
}
