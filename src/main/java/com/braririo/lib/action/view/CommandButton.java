/*
 * A Button that keeps a voice command registered with the shared BtnCmdManager while the view is
 * attached to a window, and removes it on detach. The command comes from the voiceCommand XML
 * attribute or from setVoiceCommand. If neither is set, it comes from the button text at attach
 * time. The manager is given mClickAction, whose start performs a click. mVoiceCommand holds the
 * wanted command and mAddedVoiceCommand the one addCommand accepted, so removal uses the string
 * that was registered.
 */
package com.braririo.lib.action.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.BtnCmdManager;
import com.braririo.service.sdk.R;
import com.braririo.utils.Debug;

public class CommandButton  extends Button{
    private static final String TAG = "CommandButton";
    private String mVoiceCommand = null;
    private String mAddedVoiceCommand = null;

    public CommandButton(Context context) {
        super(context);
        init(context,null);
    }

    public CommandButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }


    public CommandButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if(attrs!=null) {
            // Only the XML constructors pass attrs, so the one-argument constructor leaves
            // mVoiceCommand null and attach falls back to the text. The TypedArray is recycled in
            // finally even if reading the attribute throws.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CommandButton, 0, 0);
            try {
                mVoiceCommand = a.getString(R.styleable.CommandButton_voiceCommand);
            } finally {
                a.recycle();
            }
        }
    }
    
    /**
     * Unregisters any accepted command first, then adds cmd if it is non-null. It returns true
     * only when addCommand accepted cmd, so null just unregisters and returns false. Called while
     * detached it still registers, and the next attach re-registers through this method.
     */
    public boolean setVoiceCommand(String cmd){
        if(mAddedVoiceCommand!=null) {
            BtnCmdManager.getInstance().removeCommand(mAddedVoiceCommand);
            mAddedVoiceCommand = null;
        }
        mVoiceCommand = cmd;
        if(mVoiceCommand!=null){
            boolean isOk = BtnCmdManager.getInstance().addCommand(mVoiceCommand,mClickAction);
            if(isOk){
                //must keep original name for remove
                mAddedVoiceCommand = new String(mVoiceCommand);
            }else{
                mAddedVoiceCommand = null;
            }
            Debug.logD(TAG,"addCommand:"+ mVoiceCommand + ",isOk = "+isOk);
        }
        return mAddedVoiceCommand!=null;
    }

    public String getVoiceCommand(){
        return mVoiceCommand;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Debug.logD(TAG,"onAttachedToWindow");
        if(mVoiceCommand==null){
            // Concatenating with "" turns the CharSequence text into a String, so a label such as
            // OK becomes the command "OK".
            mVoiceCommand= ""+getText();
        }
        // This runs even when a command was set earlier, so a button re-attached after a detach
        // registers again.
        setVoiceCommand(mVoiceCommand);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Debug.logD(TAG,"onDetachedFromWindow");
        if(mAddedVoiceCommand!=null){
            boolean isOk = BtnCmdManager.getInstance().removeCommand(mAddedVoiceCommand);
            Debug.logD(TAG,"removeCommand:"+mAddedVoiceCommand+",isOk = "+isOk);
        }
        // This is cleared even when removeCommand fails, so a later attach or setVoiceCommand does
        // not try to remove the same string again.
        mAddedVoiceCommand = null;
    }

    private Action mClickAction= new Action(){
        @Override
        public boolean start(Handler actionHandler, Bundle bundle) {
            // If the base Action refuses to start, this returns false without clicking. Otherwise
            // it clicks, reports completion with a null result and returns true.
            if(!super.start(actionHandler, bundle)) return false;
            CommandButton.this.performClick();
            onComplete(null);
            return true;
        }
    };

}
