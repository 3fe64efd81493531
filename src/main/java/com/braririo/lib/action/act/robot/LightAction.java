/*
 * Sets one LED or all four to a switch state and an RGB color, then holds for mDelayDuring ms
 * (1000 by default) before completing through a delayed runnable on the handler. The color comes
 * either as separate components or as a "#RRGGBB" string that is parsed into them. Pause and
 * resume keep the remaining hold time, as the other timed actions do. Pause, stop and completion
 * do not change the LEDs themselves.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.utils.Debug;

public class LightAction extends RobotAction {

    private static final String TAG = "LightAction";

    protected ApiManager mApiManager = ApiManager.getInstance();

    private int mId;// Led ID ∈ {1, 2, 3, 4}; 0 or less means all LEDs
    private int mSwitcher;// Led switcher ∈ {0, 1},0表示收起來, 1表示打開
    private String mColor;
    /**
     * No setter changes this, so every LED is set at full brightness.
     */
    private int mBrightness = 255;// 0~255
    private int mR, mG, mB; // 0~255

    private long mRemainDuring = 0;// unit : milliseconds
    private long mDelayDuring = 1000;// unit : milliseconds
    private long mStartTime = 0;// unit : milliseconds

    /**
     * With this constructor mColor stays null, so actionToJson writes "null" as the color.
     */
    public LightAction(int id, int switcher, int r, int g, int b) {
        mId = id;
        mSwitcher = switcher;
        mR = r;
        mG = g;
        mB = b;
    }

    public LightAction(int id, int switcher, String color) {
        mId = id;
        mSwitcher = switcher;
        mColor = color;
        setRGB();
    }

    public LightAction setId(int id) {
        mId = id;
        return this;
    }

    public LightAction setSwitcher(int switcher) {
        mSwitcher = switcher;
        return this;
    }

    public LightAction setColor(String color) {
        mColor = color;
        setRGB();
        return this;
    }

    public LightAction setRGB(){
        // Only a 7-character string starting with '#' is parsed; any other string leaves the
        // previous RGB values. Example: "#FF8000" parses to 0xFF8000, giving R 255, G 128 and B 0.
        // Non-hex digits make Integer.parseInt throw NumberFormatException.
        if(mColor.charAt(0)=='#'&&mColor.length()==7){
            String mHexValue = mColor;
            int mHexInt;
            mHexValue = mHexValue.substring(1,7);
            mHexInt = Integer.parseInt(mHexValue,16);
            mR = (mHexInt >> 16) & 0xFF;
            mG = (mHexInt >> 8) & 0xFF;
            mB = (mHexInt >> 0) & 0xFF;
        }
        return this;
    }

    /**
     * Takes effect on the next start only, because start copies this value into the remainder.
     */
    public void setDelayDuring(long delayDuring) {
        mDelayDuring = delayDuring;
    }

    private Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            mRemainDuring = 0;
            onComplete(null);
        }
    };

    /**************** Override ****************/
    @Override
    public boolean start(Handler handler, Bundle param) {
        if (!super.start(handler, param)) return false;

        // Ids 1 to 4 address a single LED; any id of 0 or less loops over all four.
        if (mId > 0) {
            mApiManager.enableLed(mId, mSwitcher);
            mApiManager.setLedColor(mId, mBrightness, mR, mG, mB);
        } else {
            for (int i = 1; i <= 4; i++) {
                mApiManager.enableLed(i, mSwitcher);
                mApiManager.setLedColor(i, mBrightness, mR, mG, mB);
            }
        }

        mRemainDuring = mDelayDuring;
        mStartTime = System.currentTimeMillis();
        mHandler.postDelayed(mDelayRunnable, mRemainDuring);
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) return false;
        mHandler.removeCallbacks(mDelayRunnable);
        mRemainDuring = 0;
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause()) return false;
        mHandler.removeCallbacks(mDelayRunnable);
        // Elapsed hold time. Example: with 1000 ms planned and a pause after 400 ms, 600 ms
        // remains.
        long runDuring = System.currentTimeMillis() - mStartTime;
        mRemainDuring -= runDuring;
        Debug.logD(TAG, "start.mRemainDuring = " + mRemainDuring);
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) return false;

        Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
        // If nothing is left, completes right away through a post.
        if(mRemainDuring > 0){
            mStartTime = System.currentTimeMillis();
            mHandler.postDelayed(mDelayRunnable, mRemainDuring);
        }else{
            mHandler.post(mDelayRunnable);
        }
        return true;
    }

    @Override
    protected void onComplete(Bundle param) {
        super.onComplete(param);
    }

    /**************** JSON ****************/

    @Override
    public String actionToJson() {
        String id = String.valueOf(getId());
        String type = this.getClass().getSimpleName();

        // Only the color string is recorded, not the R, G and B values.
        String input = "";
        input += "\"id\":\"" + mId + "\",";
        input += "\"switcher\":\"" + mSwitcher + "\",";
        input += "\"color\":\"" + mColor + "\"";

        String nextId = "";
        if(getNext()!=null){
            nextId = String.valueOf(getNext().getId());
        }

        return formatInfoToJson(id,type,input,nextId);
    }
}
