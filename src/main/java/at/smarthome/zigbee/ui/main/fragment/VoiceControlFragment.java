/*
 * Shows a full-screen, title-less dialog where the user taps a button to dictate a command. The
 * recognized text goes to the server, and the user's phrases and the server's replies appear as
 * rows in a list. onCreateDialog builds the window, binds the views, registers a Handler with
 * DataUpPretreatment and reads the current device friend; onDestroyView unregisters that Handler.
 * Tapping start runs XunFeiUtils recognition with mRecognizerListener, which builds up partial
 * text in the result field until the last chunk arrives. Server replies reach onDataCallback
 * through the Handler on message 0 and are filtered by cmd and target account before a reply row
 * is added.
 */
package at.smarthome.zigbee.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.XunFeiUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.RippleView;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.VoiceControlAdapter;
import at.smarthome.zigbee.bean.VoiceControl;
import at.smarthome.zigbee.inter.OnDataCallbackListener;
import at.smarthome.zigbee.utils.JsonCommand;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoiceControlFragment extends DialogFragment implements View.OnClickListener, OnDataCallbackListener {

    private View view;
    private LinearLayout voiceLL;
    private TextView voiceTv;
    private ImageView voiceStartIv;
    private ListView voiceLv;
    private VoiceControlAdapter adapter;
    /**
     * Backing data for the adapter; rows are only ever appended, and each append is followed by
     * notifyDataSetChanged.
     */
    private List<VoiceControl> list = new ArrayList<>();
    /**
     * Collects the text of partial recognition chunks across onResult calls, and is reset to empty
     * after the last chunk so the next utterance starts fresh.
     */
    private String result = ""; // 返回结果
    private Dialog dialog;
    /**
     * Current device friend read in initData; sendToServer passes its type with every voice
     * command.
     */
    FriendInfo myFriend;
    private ImageView voiceCloseIv;
    private RippleView rippleView;

    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters: initFullScreenDialog creates dialog and inflates view, initView looks up
        // widgets inside view, and initListener then needs voiceStartIv and voiceCloseIv already
        // bound.
        initFullScreenDialog();
        initView();
        initListener();
        initData();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the Handler added in initListener, so server data no longer reaches this
        // fragment's views once they are torn down.
        DataUpPretreatment.removeDataUPAndCallBack(handler);
    }

    public void initFullScreenDialog() {
        RelativeLayout mFullRelativieLayout = new RelativeLayout(getActivity());
        mFullRelativieLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Clearing the dim flag and using a transparent background lets the activity show through
        // behind the dialog content.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dialog.setContentView(mFullRelativieLayout);
        // -1 is the MATCH_PARENT value, so the dialog window fills the screen in both directions.
        dialog.getWindow().setLayout(-1, -1);
        view = getActivity().getLayoutInflater()
                .inflate(R.layout.fragment_voice_control, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mFullRelativieLayout.addView(view);
    }

    private void initView() {
        voiceLL = (LinearLayout) view.findViewById(R.id.ll_voice_ctrl);
        voiceTv = (TextView) view.findViewById(R.id.tv_voice_ctrl);
        voiceStartIv = (ImageView) view.findViewById(R.id.iv_voice_ctrl_start);
        voiceCloseIv = (ImageView) view.findViewById(R.id.iv_voice_ctrl_close);
        voiceLv = (ListView) view.findViewById(R.id.lv_voice_ctrl);
        rippleView = (RippleView) view.findViewById(R.id.ripp);

        adapter = new VoiceControlAdapter(getActivity(), list);
        voiceLv.setAdapter(adapter);
        setBg();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private void setBg() {
    }

    private void initListener() {
        DataUpPretreatment.setDataUPAndCallBack(handler);
        voiceStartIv.setOnClickListener(this);
        voiceCloseIv.setOnClickListener(this);
    }

    private void initData() {
        myFriend = BaseApplication.getInstance().getNowDeviceFriend();
        // With no current device friend there is no device type to send commands with, so the
        // dialog is closed.
        if (myFriend == null)
            dismiss();
    }

    /**
     * 更改打开语音模块的控件显示
     */
    private void changeSpeachWidget() {
        // Returns the widgets to the idle state after recognition: list shown, start button
        // clickable again, ripple stopped and scale reset to 1.
        voiceLL.setVisibility(View.GONE);
        voiceLv.setVisibility(View.VISIBLE);
        voiceTv.setText(R.string.press_to_speak);
        voiceStartIv.setClickable(true);
        rippleView.stopRipple();
        voiceStartIv.setScaleX(1f);
        voiceStartIv.setScaleY(1f);
    }

    /**
     * 把转换后的文字发送到设备
     */
    private void sendToServer(String text) {
        // Null or empty text sends nothing.
        if (!TextUtils.isEmpty(text)) {
            // Map commonly misrecognized homophones to "蒸"
            String decodeemoji = text;
            decodeemoji = decodeemoji.replaceAll("甄", "蒸");
            decodeemoji = decodeemoji.replaceAll("真", "蒸");
            Logger.e("text==>" + decodeemoji);
            // The same targetAccount value is matched against to_username in onDataCallback, which
            // pairs replies with this target.
            String address = BaseApplication.getObject("targetAccount");
            DataSendToServer.sendToServer(JsonCommand.getInstance().sendVoiceToServer(decodeemoji, address, myFriend.getType()));
        }
    }

    @Override
    public void onDetach() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Guarded because getActivity can be null at this point; on Lollipop and later the
            // host status bar is set back to transparent.
            if (getActivity() != null) {
                Window window = getActivity().getWindow();
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_voice_ctrl_start) {          // 开始语音识别
            // Recognition starts only when both the record-permission check and the network check
            // pass; otherwise the tap does nothing here.
            if (PermissionUtils.checkVoiceRecordPermission(getActivity())) {
                if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                    // Disables the start button before the session begins, so a second session
                    // can't be started until changeSpeachWidget enables it again.
                    initSpeachWidget();
                    XunFeiUtils.getInstance().startSpeech(getActivity(), mRecognizerListener);
                }
            }
        } else if (id == R.id.iv_voice_ctrl_close) {
            dismiss();
        }
    }

    private void initSpeachWidget() {
        voiceTv.setText(R.string.check_now);
        voiceStartIv.setClickable(false);
        rippleView.startRipple();
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            // Stops the ripple as soon as the speaker stops, before the results arrive.
            rippleView.stopRipple();
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            changeSpeachWidget();
            // Chunks are joined in arrival order; for example "打开" then "空调" with isLast on the
            // second call gives "打开空调".
            result = result + XunFeiUtils.getInstance().printResult(recognizerResult);
            if (isLast) {
                if (!TextUtils.isEmpty(result)) {
                    // Maps the misheard homophones "甄" and "真" to "蒸" before the text is logged,
                    // sent and shown.
                    result = result.replaceAll("甄", "蒸");
                    result = result.replaceAll("真", "蒸");
                }

                Logger.e("text==>" + result);
                // Non-empty text is sent, added as a type 1 (user) row and scrolled into view;
                // empty text only shows a toast, and only while the fragment is still attached.
                if (!TextUtils.isEmpty(result)) {
                    sendToServer(result.toString());
                    list.add(new VoiceControl(1, result));
                    adapter.notifyDataSetChanged();
                    voiceLv.setSelection(list.size() - 1);
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.no_regi_voice, Toast.LENGTH_LONG).show();
                }
                // Cleared only after the last chunk.
                result = "";
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // Skipped once the fragment is detached, because getString needs the activity;
            // otherwise a type 0 row with the no-speech message is added.
            if (getActivity() != null) {
                changeSpeachWidget();
                list.add(new VoiceControl(0, getActivity().getString(R.string.you_not_speak)));
                adapter.notifyDataSetChanged();
                voiceLv.setSelection(list.size() - 1);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            if (20001 == eventType) {
                bundle.getString("session_id");
            }
        }
    };

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        try {
            String cmd = "";
            if (jsonObject.has("cmd"))
                cmd = jsonObject.getString("cmd");
            String result = jsonObject.getString("result");
            String toUserName = "";
            if (jsonObject.has("to_username"))
                toUserName = jsonObject.getString("to_username");
            String address = BaseApplication.getObject("targetAccount");
            if ("voice_recognize".equals(cmd) && toUserName.equals(address)) {
                if ("success".equals(result)) {
                    String res = jsonObject.getString("recognize_result");
                    // The test is whether "success" contains res, so res equal to "success"
                    // passes.
                    if ("success".contains(res)) {
                        controlResult(getActivity().getString(R.string.control_success));
                    }
                } else if ("other_error".equals(result)) {
                    String res = "";
                    res = jsonObject.getString("recognize_result");
                    controlResult(res);
                } else {
                    controlResult(getActivity().getString(R.string.control_faild));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Forwards only what 0 with a non-null obj; the cast assumes the sender always posts a
            // JSONObject.
            if (msg.what == 0) {
                if (msg.obj != null) {
                    onDataCallback((JSONObject) msg.obj);
                }
            }
        }
    };

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 控制结果提醒
     */
    private void controlResult(String msg) {
        // Reply rows use type 0, like the no-speech row, while the user's own phrases use type 1.
        list.add(new VoiceControl(0, msg));
        adapter.notifyDataSetChanged();
        // Smooth-scrolls over 300 ms, then snaps to the last row after 350 ms, once that scroll
        // should have finished.
        voiceLv.smoothScrollToPositionFromTop(list.size() - 1, 0, 300);
        voiceLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceLv.setSelection(list.size() - 1);
            }
        }, 350);
    }
}
