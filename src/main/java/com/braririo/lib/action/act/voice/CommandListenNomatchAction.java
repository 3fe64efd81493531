/*
 * Chooses the next action from a spoken phrase in the same way as CommandListenAction, but keeps a
 * third target for results that match nothing. onStart builds the same grammar, then stops any
 * current listening, registers this action with the voice manager held by the superclass and
 * clears the change flag. A matched phrase picks its action and an unmatched one picks the
 * no-match action, while a recognition error picks the no-match action or the default depending on
 * that flag. Both onComplete and onError call reset first, which stops listening and unregisters
 * this action, so each run's registration ends before the superclass finishes the run.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.BtnCmdManager;
import com.braririo.lib.action.manager.UnivCmdManager;
import com.braririo.service.agent.SimpleGrammarData;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.service.agent.VoiceResultJsonParser;
import com.braririo.utils.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CommandListenNomatchAction extends ListenAction {
	protected final static String TAG = "CommandListenNomatchAction";
	
	/**
	 * Only the map is set here; the default and no-match actions stay null until their setters are
	 * called.
	 */
	public CommandListenNomatchAction(Map<String,Action> map){
        super();
        mActionMap = map;
    }
	
	public CommandListenNomatchAction(Map<String,Action> map, Action defaultAction, Action nomatch){
        super();
        mActionMap = map;
        setDefault(defaultAction);
        setNomatch(nomatch);
    }
	/**
	 * The arrays are paired by index through setMap, up to the shorter of the two lengths.
	 */
	public CommandListenNomatchAction(String[] intents, Action[] actions, Action defaultAction, Action nomatch){
        super();
        setMap(intents, actions);
        setDefault(defaultAction);
        setNomatch(nomatch);
    }

	
	protected Map<String,Action> mActionMap;
	
	public CommandListenNomatchAction setMap(Map<String,Action> map){
        mActionMap = map;
        return this;
    }
	
	public CommandListenNomatchAction setMap(String[] intents, Action[] actions){
        mActionMap = new HashMap<String, Action>();
        // For example, 2 intents with 4 actions give 2 entries; a repeated intent keeps its last
        // action.
        int len = intents.length < actions.length?intents.length:actions.length;
        for(int i=0; i < len; i++){
            mActionMap.put(intents[i],actions[i]);
        }
        return this;
    }
	
	public Map<String,Action> getActionMap(){
        return mActionMap;
    }
	
	protected Action mDefaultAction = null;
	public CommandListenNomatchAction setDefault(Action defaultAction){
        mDefaultAction = defaultAction;
        return this;
    }
	
	public Action getDefaultAction(){
        return mDefaultAction;
    }
	
	/**
	 * Target for a recognised result that matches no phrase, and for an error while the change
	 * flag is set; it may stay null.
	 */
	protected Action mNomatchAction = null;
	public CommandListenNomatchAction setNomatch(Action nomatchAction){
        mNomatchAction = nomatchAction;
        return this;
    }
	
	public Action getNomatchAction(){
        return mNomatchAction;
    }
    
    protected boolean mIsEnableUniversalInput = true;
    protected boolean mIsEnableButtonInput = true;
    public CommandListenNomatchAction enableUniversalInput(boolean isEnable){
        mIsEnableUniversalInput = isEnable;
        return this;
    }
    public CommandListenNomatchAction enableButtonlInput(boolean isEnable){
        mIsEnableButtonInput = isEnable;
        return this;
    }
	
	
	
	////////////////////////Control///////////////////////////

	@Override
	public boolean start(Handler handler, Bundle data) {
		// A refusal by the superclass stops here, before any grammar or listener is set up.
		if(!super.start(handler,data)){
            return false;
        }
        
        onStart();
        
		return true;
	}
    
    protected void onStart(){
        // The default is set first so a result left from an earlier run does not carry over; the
        // lookup later replaces it with the matched action or the no-match action.
        setNext(mDefaultAction);
		
		SimpleGrammarData mGrammarData = new SimpleGrammarData("test");
        Set<String> allSet = new HashSet<String>();
		
        if(mActionMap==null||mActionMap.isEmpty()){
        }
		else{
			// Own phrases are collected first so the manager loops skip any phrase already slotted
			// from the map.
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
        createGrammar(mGrammarData);
        // Listening is stopped and this action registered after the grammar is handed over, which
        // makes it the receiver of the results; reset undoes both when the run ends.
        mNuwaVoiceManager.stopListen();
        mNuwaVoiceManager.registerListener(this);
        // Each run starts with the flag cleared, so an error goes to the default unless the flag
        // is set during the run.
        mIsHasChangeValume = false;
    }
	
	@Override
	public boolean stop() {
		if(!super.stop()){
            Debug.logD(TAG,"stop() = false");
            return false;
        }
		
		return true;
	}

	@Override
	public boolean pause() {
		return super.pause();
	}

	@Override
	public boolean resume() {
		if(!super.resume()){
            return false;
        }
        
        // A resume re-runs onStart, which rebuilds the grammar and registers this action again.
        onStart();
		
		return true;
	}

    @Override 
    public void onGrammarState(boolean isError, String json) {
        Debug.logD(TAG,"onGrammarState.isError = "+isError);
        Debug.logD(TAG,"onGrammarState.info = "+json);
        if (!isError) {
            // A grammar error skips listening and ends in error with the default as next; onError
            // still runs reset.
            initReadyStartListen();
        }
        else{
            setNext(mDefaultAction);
            onError(null);
        }
    }
	
    @Override
    protected void startListen() {
        startLocalCommand();
    } 
    
	@Override
	public void onMixUnderstandComplete(boolean isError, VoiceEventListener.ResultType type, String json) {
		Debug.logD(TAG,"onMixUnderstandComplete().isError = "+isError+", type = "+type);
        Debug.logD(TAG,"onMixUnderstandComplete().json = "+json);
           
        Bundle data = new Bundle();
        data.putString("json", json);

		// On success, the parsed text, if any, is looked up in the map, then the universal set,
		// then the button set.
		if (!isError) {
            String text = null;
            
            switch(type){
                case UNDERSTAND:
                    text = VoiceResultJsonParser.parseVoiceResult(json);
                    break;
                case LOCAL_COMMAND:
                    text = VoiceResultJsonParser.parseVoiceResult(json);
                    break;
            }
        
        
            boolean isMatch = false;
            Action nextAction = null;
            //1.search input cmd set
            if(text!=null){
                Debug.getInstance().showToast(text);
                data.putString("text", text);
                // The first hit wins, so a phrase in the map overrides the same phrase in either
                // manager set.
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
            
			if(nextAction!=null){
				Debug.logD(TAG,"nextAction = "+nextAction);
				setNext(nextAction);
			}
			else{
				Debug.logD(TAG,"nextAction =  mDefaultAction");
				// Unlike CommandListenAction, a phrase that matches nothing, or text that could
				// not be parsed, leads to the no-match action rather than the default; for
				// example, hello found in none of the sets goes here.
				setNext(mNomatchAction);
			}
			onComplete(data);
            
        } else {
            // On a recognition error the change flag chooses the target: when set it gives the
            // no-match action, and when clear it gives the default.
            if(mIsHasChangeValume){
                setNext(mNomatchAction);
            }
            else{
                setNext(mDefaultAction);
            }
            onError(data);
        }
	}
    
    @Override
    protected void onComplete(Bundle data){
        Debug.logD(TAG,"onComplete()");
        // reset runs before the superclass, so listening is stopped and this listener removed
        // before the next action takes over.
        this.reset();
        super.onComplete(data);
    }
    
    @Override
    protected void onError(Bundle data){
        // Errors get the same reset, so a failed run also leaves this action unregistered.
        this.reset();
        super.onError(data);
    }

    /**
     * Same layout as in CommandListenAction plus the no-match id; for example, map ok to 5 with
     * default 7 and no-match 9 gives "map":{"ok":"5"},"defaultAction":"7","nomatchAction":"9".
     */
    @Override
    public String actionToJson(){
        String id = String.valueOf(getId());
        String className = this.getClass().getSimpleName();
        
        Map<String, String> actMap = new HashMap<String, String>();
        if(mActionMap!=null){
            Set<String> set = mActionMap.keySet();
            for(String key:set){
                Action act = mActionMap.get(key);
                String actId = String.valueOf(act.getId());
                actMap.put(key,actId);
            }
        }
        ObjectMapper objMapper = new ObjectMapper();
        String mapStr = "";
        try {
            mapStr = objMapper.writeValueAsString(actMap);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        
        String next = "";
        if(mDefaultAction!=null)next = String.valueOf(mDefaultAction.getId());
        String nomatch = "";
        if(mNomatchAction!=null)nomatch = String.valueOf(mNomatchAction.getId());
        
        String array = "";
        
        String var = "\"map\":"+mapStr+",\"defaultAction\":\""+next+"\""+",\"nomatchAction\":\""+nomatch+"\"";
        
        String json = formatInfoToJson(id, className, var, array);
        return json;
    }
   
   @Override
   public ArrayList<Action> getAllNextActions() {
       ArrayList<Action> list = new ArrayList<Action>();
       // The default, the no-match action (when set) and the map's values are returned.
       list.add(mDefaultAction);
       if(mNomatchAction!=null)list.add(mNomatchAction);
       if(mActionMap!=null){
           Collection<Action> set = mActionMap.values();
           for(Action act:set){
                list.add(act);
            }
       }
       return list;
   }
    
    /**
     * Chooses the error target in onMixUnderstandComplete; onStart and reset both clear it.
     */
    private boolean mIsHasChangeValume = false;
    /**
     * Ends a run by stopping listening, removing this listener, setting the speech state back to
     * NONE and clearing the flag, so the next onStart begins from scratch.
     */
    private void reset(){
        mNuwaVoiceManager.stopListen();
        mNuwaVoiceManager.unregisterListener(this);
        mSpeechState = VoiceEventListener.SpeechState.NONE;
        mIsHasChangeValume = false;
    }
}
