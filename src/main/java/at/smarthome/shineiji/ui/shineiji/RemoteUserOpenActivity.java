/*
 * Sends a remote door-open command for the RemoteAccessBean passed as the "rab" extra and shows
 * progress as a spinning ring with status text and an icon. nowState moves from STARTING to
 * SUCCESS when an open_door reply with result success arrives. It moves to FAILD when a delayed
 * check finds it still STARTING after 5000 ms. Failure reveals two links: one re-runs the whole
 * attempt, the other closes the screen.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.RemoteAccessBean;
import at.smarthome.shineiji.utils.JsonCommand;

import org.json.JSONObject;

/**
 * 用户远程开门
 */
public class RemoteUserOpenActivity extends ATActivityBase implements View.OnClickListener{
    private ImageView cirView ,imgLogo;
    private TextView tvWarn ,tvTryAgain ,tvTryOtherWay ;
    private RemoteAccessBean rab ;
    /**
     * 正在开门
     */
    private final int STARTING = 1 ;
    /**
     * 开门成功
     */
    private final int SUCCESS = 2 ;
    /**
     * 开门失败
     */
    private final int FAILD = 3 ;

    /**
     * Guards the timeout: the delayed runnable fails the attempt only while this is still
     * STARTING, so a success that arrives first wins.
     */
    private int nowState = STARTING ;

    private final int TIMEOUT = 10000 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_user_open_layout);
        findView();
        init();
    }
    private void findView(){
        tvWarn = (TextView) findViewById(R.id.tv_warn);
        cirView = (ImageView) findViewById(R.id.circle_bar);
        imgLogo = (ImageView) findViewById(R.id.img_logo);
        tvTryAgain = (TextView) findViewById(R.id.tv_try_again);
        tvTryOtherWay = (TextView) findViewById(R.id.tv_try_other_way);
        tvTryOtherWay.setOnClickListener(this);
        tvTryAgain.setOnClickListener(this);
    }
    private void init(){
        rab = getIntent().getParcelableExtra("rab");
        startOpen();
    }
    /**
     * Sets STARTING before sending, so this attempt's timeout check compares against fresh state.
     * Each attempt also hides the retry links, resets the text and icon, and restarts the spinner.
     */
    private void startOpen(){
        nowState = STARTING ;
        DataSendToServer.sendToServerBySmarthome(JsonCommand.getInstance().userRemoteOpen(rab));
        tvTryAgain.setVisibility(View.GONE);
        tvTryOtherWay.setVisibility(View.GONE);
        tvWarn.setText(R.string.start_remote_user_open);
        imgLogo.setImageResource(R.drawable.unlock);
        getRotateFromJava();
        // Uses the handler inherited from the base class. This 5000 ms delay, not the TIMEOUT
        // field, decides when an attempt fails.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nowState == STARTING){
                    openFaild();
                }
            }
        },5000);
    }
    private void getRotateFromJava(){
        // The ring makes one full turn about its own centre every 1300 ms. A repeat count of -1
        // (Animation.INFINITE) keeps it spinning until openSuccess or openFaild clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(1300);
        rotateAnimation.setRepeatCount(-1);
        cirView.startAnimation(rotateAnimation);
    }
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            BackBase bb = gson.fromJson(jsonObject.toString(),BackBase.class);
            // Only an open_door reply with a success result acts here; any other result is
            // ignored, leaving the timeout to report failure. openSuccess runs whatever the
            // current state is, so a success reply after the timeout still switches the screen to
            // success.
            if ("open_door".equals(bb.getMsg_type())){
                if ("success".equals(bb.getResult())){
                    openSuccess();
                }
            }
        }catch (Exception e){

        }
    }
    private void openSuccess(){
        nowState = SUCCESS ;
        tvTryAgain.setVisibility(View.GONE);
        tvTryOtherWay.setVisibility(View.GONE);
        cirView.clearAnimation();
        tvWarn.setText(R.string.remote_user_open_success);
        imgLogo.setImageResource(R.drawable.unlock_chenggong);
    }
    /**
     * Shows the retry links. Tapping try again calls startOpen, which sends the command again and
     * posts a fresh 5000 ms check.
     */
    private void openFaild(){
        nowState = FAILD ;
        tvTryAgain.setVisibility(View.VISIBLE);
        tvTryOtherWay.setVisibility(View.VISIBLE);
        cirView.clearAnimation();
        tvWarn.setText(R.string.start_remote_user_faild);
        imgLogo.setImageResource(R.drawable.unlock_shibai);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_try_again) {
            startOpen();
        } else if (id == R.id.tv_try_other_way) {
            finish();
        }
    }
}
