/*
 * Turns a spoken phrase into the choice of the next action. On start or resume, onStart builds a
 * grammar from this action's own phrases plus, when enabled, the shared universal and button
 * command sets, and hands it to the superclass; a successful grammar state leads to local command
 * listening. When a result arrives, its parsed text is matched against the own map, then the
 * universal set, then the button set. The first hit becomes the next action; the default is used
 * when nothing matches and on every error.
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

public class CommandListenAction extends ListenAction {
    protected final static String TAG = "CommandListenAction";
	
	/**
	 * Keeps the given map itself, not a copy, so later changes to it show up the next time onStart
	 * builds the grammar; the default stays null until setDefault is called.
	 */
	public CommandListenAction(Map<String,Action> map){
        super();
        mActionMap = map;
    }
	
	public CommandListenAction(Map<String,Action> map, Action defaultAction){
        super();
        mActionMap = map;
        setDefault(defaultAction);
    }
	/**
	 * The two arrays are paired by index through setMap, so speaking intents[i] leads to
	 * actions[i].
	 */
	public CommandListenAction(String[] intents, Action[] actions, Action defaultAction){
        super();
        setMap(intents, actions);
        setDefault(defaultAction);
    }

	
	protected Map<String,Action> mActionMap;
	
	public CommandListenAction setMap(Map<String,Action> map){
        mActionMap = map;
        return this;
    }
	
	public CommandListenAction setMap(String[] intents, Action[] actions){
        mActionMap = new HashMap<String, Action>();
        // Only the shorter length is paired: 3 intents and 2 actions give 2 entries, and the third
        // intent is ignored. A repeated intent keeps the action at its last index, since put
        // overwrites the earlier one.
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
	public CommandListenAction setDefault(Action defaultAction){
        mDefaultAction = defaultAction;
        return this;
    }
	
	public Action getDefaultAction(){
        return mDefaultAction;
    }

	/**
	 * When a flag is false, that manager's phrases are left out of the grammar and are not looked
	 * up for a result; both flags start true.
	 */
	protected boolean mIsEnableUniversalInput = true;
    protected boolean mIsEnableButtonInput = true;
    public CommandListenAction enableUniversalInput(boolean isEnable){
        mIsEnableUniversalInput = isEnable;
        return this;
    }
    public CommandListenAction enableButtonlInput(boolean isEnable){
        mIsEnableButtonInput = isEnable;
        return this;
    }
	
	////////////////////////Control///////////////////////////

	@Override
	public boolean start(Handler handler, Bundle data) {
		// The superclass decides whether the action may start; when it refuses, no grammar is
		// built and false goes back to the caller.
		if(!super.start(handler,data)){
            return false;
        }
        
        onStart();
        
		return true;
	}
    /**
     * Setting the default first replaces any next action left by an earlier result, so a run that
     * ends without a match falls back to the default.
     */
    protected void onStart(){
        setNext(mDefaultAction);
		
		SimpleGrammarData mGrammarData = new SimpleGrammarData("test");
        Set<String> allSet = new HashSet<String>();
		
        // A null or empty map adds no slots and leaves allSet empty, so every manager phrase is
        // then added.
        if(mActionMap==null||mActionMap.isEmpty()){
        }
		else{
			// allSet holds only this action's own phrases; the manager loops check against it so a
			// phrase already taken from the map is not slotted twice.
			allSet.addAll(mActionMap.keySet());
        	for(String word:allSet){
                mGrammarData.addSlot(word);
            }
		}
        // Example: map phrases yes and no with universal phrases no and stop give the slots yes,
        // no and stop.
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
        

		// The body is refreshed once, after all slots are in, and then the grammar is handed over;
		// its outcome comes back through onGrammarState.
		mGrammarData.updateBody();
        createGrammar(mGrammarData);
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
        
        // Resuming runs the whole onStart again, so the grammar is rebuilt from the map and flags
        // as they are at that moment.
        onStart();
		
		return true;
	}

    @Override 
    public void onGrammarState(boolean isError, String json) {
        Debug.logD(TAG,"onGrammarState.isError = "+isError);
        Debug.logD(TAG,"onGrammarState.info = "+json);
        // Listening is prepared only once the grammar is accepted; a failed grammar ends the
        // action in error, with the default as next and no data bundle.
        if (!isError) {
            initReadyStartListen();
        }
        else{
            setNext(mDefaultAction);
            onError(null);
        }
    }
	
    /**
     * Listening here means local command recognition against the grammar built in onStart.
     */
    @Override
    protected void startListen() {
        startLocalCommand();
    }
    
	@Override
	public void onMixUnderstandComplete(boolean isError, VoiceEventListener.ResultType type, String json) {
        Debug.logD(TAG,"onMixUnderstandComplete().isError = "+isError+", type = "+type);
        Debug.logD(TAG,"onMixUnderstandComplete().json = "+json);
        
        Bundle data = new Bundle();
        // The raw result is kept under json on both the success path and the error path.
        data.putString("json", json);
        
        if (!isError) {
            String text = null;
            
            // Both result types are parsed the same way; any other type leaves text null, which
            // ends at the default action.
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
                // The lookup order sets priority: a phrase in both the map and the universal set
                // goes to the map's action, and the button set is asked last.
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
            
			// A phrase whose map entry holds a null action also ends at the default here, since
			// only a non-null action is taken.
			if(nextAction!=null){
				Debug.logD(TAG,"nextAction = "+nextAction);
				setNext(nextAction);
			}
			else{
				Debug.logD(TAG,"nextAction =  mDefaultAction");
				setNext(mDefaultAction);
			}
			// The next action is set before onComplete, so it is in place when the superclass
			// finishes the run.
			onComplete(data);
        } else {
            setNext(mDefaultAction);
            onError(data);
        }
	}

    @Override
    protected void onComplete(Bundle data){
        Debug.logD(TAG,"onComplete()");
        super.onComplete(data);
    }
    
    @Override
    protected void onError(Bundle data){
        super.onError(data);
    }
    
    /**
     * Writes the map as phrase to action id with Jackson, plus the default's id, all as strings;
     * for example, phrase ok to action 5 with default 7 gives
     * "map":{"ok":"5"},"defaultAction":"7". With no default, that id field is left empty.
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
        
        String array = "";
        
        String var = "\"map\":"+mapStr+",\"defaultAction\":\""+next+"\"";
        
        String json = formatInfoToJson(id, className, var, array);
        return json;
    }
    

   /**
    * Lists the default first, even when it is null, then each map value, keeping duplicates;
    * actions reachable only through the universal or button managers are not listed.
    */
   @Override
   public ArrayList<Action> getAllNextActions() {
       ArrayList<Action> list = new ArrayList<Action>();
       list.add(mDefaultAction);
       if(mActionMap!=null){
           Collection<Action> set = mActionMap.values();
           for(Action act:set){
                list.add(act);
            }
       }
       return list;
   }
}
