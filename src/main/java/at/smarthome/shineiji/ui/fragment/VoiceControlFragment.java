/*
 * Shows a full-screen, undimmed dialog where the user taps a button to speak a command, sends the
 * recognized text to the server, and lists both the command and the server's reply. Tapping start
 * checks record permission and network, switches the UI into a listening state and starts the
 * XunFei recognizer with mRecognizerListener. Its callbacks restore the UI and append rows to
 * list, which backs the adapter. Server replies arrive through handler, which is registered with
 * DataUpPretreatment while the view exists. onDataCallback filters them by command and target
 * account before controlResult appends them.
 */
package at.smarthome.shineiji.ui.fragment;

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
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.VoiceControlAdapter;
import at.smarthome.shineiji.bean.VoiceControl;
import at.smarthome.shineiji.inter.OnDataCallbackListener;
import at.smarthome.shineiji.utils.JsonCommand;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VoiceControlFragment extends DialogFragment implements View.OnClickListener, OnDataCallbackListener {

    /**
     * Current device peer, read from BaseApplication in initData; its type goes into every voice
     * command sent, so the dialog dismisses itself when none is set.
     */
    FriendInfo myFriend;
    private LinearLayout voiceLL;
    private TextView voiceTv;
    private ImageView voiceStartIv;
    private ImageView voiceCloseIv;
    private View view;
    private Dialog dialog;
    private ListView voiceLv;
    /**
     * Conversation rows shown by adapter: rows built with 1 hold recognized speech, and rows built
     * with 0 hold error text and server replies.
     */
    private List<VoiceControl> list = new ArrayList<>();
    private VoiceControlAdapter adapter;
    private RippleView rippleView;
    /**
     * Collects recognizer text across partial onResult calls and is cleared after the final one;
     * it is not the local result variable in onDataCallback.
     */
    private String result = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.obj != null) {
                    onDataCallback((JSONObject) msg.obj);
                }
            }
        }
    };

    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            // Stops the listening animation as soon as speech ends, before any result arrives.
            rippleView.stopRipple();
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            // Every partial result returns the UI to its idle state, so the start button is
            // clickable again right away.
            changeSpeachWidget();
            result += XunFeiUtils.getInstance().printResult(recognizerResult);
            // b marks the last chunk of the utterance; only then is the collected text mapped,
            // sent and shown as one command.
            if (b) {
                if (!TextUtils.isEmpty(result)) {
                    // Maps two characters onto a third one before sending; sendToServer repeats
                    // the same mapping.
                    result = result.replaceAll("甄", "蒸");
                    result = result.replaceAll("真", "蒸");
                }
                Logger.e("text==>" + result);
                if (!TextUtils.isEmpty(result)) {
                    sendToServer(result.toString());
                    list.add(new VoiceControl(1, result));
                    adapter.notifyDataSetChanged();
                    voiceLv.setSelection(list.size() - 1);
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.no_regi_voice, Toast.LENGTH_LONG).show();
                }
                // Reset so the next utterance starts from empty text, including when nothing was
                // recognized.
                result = "";
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // The fragment can already be detached when the recognizer reports an error, and
            // without an activity the string resource cannot be loaded.
            if (getActivity() == null) {
                return;
            }
            changeSpeachWidget();
            // Every recognizer error, not only silence, is shown as the same reply row.
            list.add(new VoiceControl(0, getActivity().getString(R.string.you_not_speak)));
            adapter.notifyDataSetChanged();
            voiceLv.setSelection(list.size() - 1);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            // 读取与云端的会话id
            if (20001 == eventType) {
                String sid = bundle.getString("session_id");
            }
        }
    };


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Order matters: initFullScreenDialog inflates view, initView looks up widgets in it,
        // initListener needs those widgets, and initData may dismiss at the end.
        initFullScreenDialog();
        initView();
        initListener();
        initData();
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the handler so server data is no longer routed to this fragment once its
        // views are gone.
        DataUpPretreatment.removeDataUPAndCallBack(handler);
    }

    public void initFullScreenDialog() {
        RelativeLayout relativeLayout = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With no dimming and a transparent background, the inflated layout supplies the whole
        // look; on Lollipop and later the status bar is made translucent as well.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        dialog.setContentView(relativeLayout);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated with a null parent, so its layout params are set explicitly before it is added
        // to the root container.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_shineiji_voice_control, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relativeLayout.addView(view);
    }

    private void initView() {
        voiceLL = (LinearLayout) view.findViewById(R.id.ll_voice_ctrl);
        voiceTv = (TextView) view.findViewById(R.id.tv_voice_ctrl);
        voiceStartIv = (ImageView) view.findViewById(R.id.iv_voice_ctrl_start);
        voiceCloseIv = (ImageView) view.findViewById(R.id.iv_voice_ctrl_close);
        voiceLv = (ListView) view.findViewById(R.id.lv_voice_ctrl);
        rippleView = (RippleView) view.findViewById(R.id.ripp);
        // The adapter gets this same list instance, so later list.add calls only need
        // notifyDataSetChanged.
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
        // Registered here and removed in onDestroyView.
        DataUpPretreatment.setDataUPAndCallBack(handler);
        voiceStartIv.setOnClickListener(this);
        voiceCloseIv.setOnClickListener(this);
    }

    private void initData() {
        myFriend = BaseApplication.getInstance().getNowDeviceFriend();
        // Without a current device there is no type for sendToServer, so the dialog closes at
        // once.
        if (myFriend == null) {
            dismiss();
        }
    }

    /**
     * Undoes initSpeachWidget: it hides the intro layout, shows the list, restores the prompt,
     * re-enables the start button and resets its scale to 1.
     */
    private void changeSpeachWidget() {
        voiceLL.setVisibility(View.GONE);
        voiceLv.setVisibility(View.VISIBLE);
        voiceTv.setText(R.string.press_to_speak);
        voiceStartIv.setClickable(true);
        rippleView.stopRipple();
        voiceStartIv.setScaleX(1);
        voiceStartIv.setScaleY(1);
    }


    private void sendToServer(String voiceData) {
        if (TextUtils.isEmpty(voiceData)) {
            return;
        }
        voiceData = voiceData.replaceAll("甄", "蒸");
        voiceData = voiceData.replaceAll("真", "蒸");
        Logger.e("text==>" + voiceData);
        // The same targetAccount is what onDataCallback compares to_username against, which ties
        // replies to the target of this request.
        String targetAccount = BaseApplication.getObject("targetAccount");
        DataSendToServer.sendToServer(JsonCommand.getInstance().sendVoiceToServer(voiceData, targetAccount, myFriend.getType()));
    }

    @Override
    public void onDetach() {
        // On Lollipop and later, the host activity's status bar is left transparent when the
        // dialog goes away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_voice_ctrl_start) {
            // Recognition starts only when record permission is held and the network is available.
            if (PermissionUtils.checkVoiceRecordPermission(getActivity())) {
                if (NetWorkUtils.isNetworkAvailable(getActivity())) {
                    // Switches to the listening state first, so the button cannot be tapped again
                    // until a result or an error restores it.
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


    @Override
    public void onDataCallback(JSONObject data) {
        try {
            // This local result holds the server status and hides the field that collects speech
            // text.
            String cmd = "", result = "", toUserName = "";
            if (data.has("cmd")) {
                cmd = data.getString("cmd");
            }
            // result is read without a has check, so a message that lacks it throws JSONException;
            // the catch below swallows it and no row is added.
            result = data.getString("result");
            if (data.has("to_username")) {
                toUserName = data.getString("to_username");
            }
            String targetAccount = BaseApplication.getObject("targetAccount");
            // Only voice_recognize replies addressed to the current targetAccount produce a row; a
            // missing cmd stays empty and matches no case.
            switch (cmd) {
                case "voice_recognize":
                    if (toUserName.equals(targetAccount)) {
                        if ("success".equals(result)) {
                            String voiceRe = data.getString("recognize_result");
                            if ("success".contains(voiceRe)) {
                                controlResult(getActivity().getString(R.string.control_success));
                            }
                        } else {
                            // other_error carries its own message in recognize_result, which is
                            // shown as is; any other non-success status shows the generic failure
                            // string.
                            if ("other_error".equals(result)) {
                                String resultString = data.getString("recognize_result");
                                controlResult(resultString);
                            } else {
                                controlResult(getActivity().getString(R.string.control_faild));
                            }
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void controlResult(String msg) {
        list.add(new VoiceControl(0, msg));
        adapter.notifyDataSetChanged();
        // Smooth-scrolls for 300 ms, then setSelection 350 ms later pins the last row after the
        // animation ends; list.size() is read when the runnable runs, so rows added in between are
        // included.
        voiceLv.smoothScrollToPositionFromTop(list.size() - 1, 0, 300);
        voiceLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceLv.setSelection(list.size() - 1);
            }
        }, 350);
    }
}
