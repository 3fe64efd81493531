/*
 * Lets the user file a repair request for the current community. The community is the one whose
 * account appears in the stored target account. The user picks one of two repair types from a
 * drop-down popup and types a description. On confirm, excuteFixRequest builds a nested send_msg
 * JSON, keeps it in sentJson and sends it. When the server later answers with a successful
 * community result, onDataCallback reads the repair entries back out of sentJson, stores each as a
 * MessageBean through MessageBeanDao and closes the screen. onCreate's call order matters: views
 * are bound and the community resolved before initData uses them.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.shineiji.MessageBean;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.db.MessageBeanDao;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.ChoiseCommunityAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestFixActivity extends ATActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {


    private Context mContext;

    private MyTitleBar titleBar;
    private RelativeLayout rlChoiseCommLv;
    private ListView choiseCommLv;

    /**
     * Community the request is addressed to and later recorded as sender; stays null when nothing
     * matches the stored target account, in which case confirm only shows the please_add_village
     * toast.
     */
    private FriendInfo nowCommunity;
    private ChoiseCommunityAdapter adapter;

    private PopupWindow fixTypePopupWindow;

    private ImageView typeArrowIv;//选择维修类型

    private TextView typeTv;//展示选择的维修类型

    private EditText descriptionEdt;//输入维修描述

    private Button sureBtn;

    /**
     * Title of the chosen repair type, sent as servicetitle and saved as the message title;
     * initData presets it to the water pipe text so a request always carries a type.
     */
    private String fixType = null;

    private MessageBeanDao mbDao;

    /**
     * Label above the description that also shows the current character count in brackets.
     */
    private TextView tvLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_fix);
        // Must run before initData, which reads nowCommunity to put its name into the title bar;
        // initViews must also precede initData because initData writes into typeTv and the list.
        getNowCommunity();
        initViews();
        initData();
        initEvent();
    }

    /**
     * Picks the first community whose account is contained in the stored target account, so a
     * target of abc123 matches a community abc. If the list or the target is missing, or nothing
     * matches, nowCommunity stays null.
     */
    private void getNowCommunity() {
        String comm = BaseApplication.getObject("targetAccount");
        List<FriendInfo> comms = BaseApplication.getInstance().baseGetCommunitys();
        if (comms == null || TextUtils.isEmpty(comm))
            return;

        for (FriendInfo f : comms) {
            if (comm.contains(f.getFriend())) {
                nowCommunity = f;
                return;
            }
        }
    }

    private void initData() {
        adapter = new ChoiseCommunityAdapter(RequestFixActivity.this);
        choiseCommLv.setAdapter(adapter);
        mbDao = new MessageBeanDao(RequestFixActivity.this);

        // Default selection, matching the water pipe row being the one offered first in the popup.
        fixType = getResources().getString(R.string.text_type_fix_water_pipe);
        typeTv.setText(fixType);
        if (nowCommunity != null) {
            titleBar.setRightButtonText(nowCommunity.getFriend_name());
        }
    }

    private void initEvent() {
        typeArrowIv.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        findViewById(R.id.rl_fix).setOnClickListener(this);
        choiseCommLv.setOnItemClickListener(this);
        rlChoiseCommLv.setOnClickListener(this);

        descriptionEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // For 12 typed characters the label reads description(12); above 500 the number is
                // replaced by the word_500 text, the same limit the confirm handler enforces.
                if(s.toString().length()>500) {
                    tvLabel.setText(getString(R.string.text_fix_description) + "(" + getString(R.string.word_500) + ")");
                } else {
                    tvLabel.setText(getString(R.string.text_fix_description) + "(" + s.toString().length() + ")");
                }
            }
        });

    }

    private void initViews() {
        mContext = this;
        tvLabel = (TextView) findViewById(R.id.tv_label);
        choiseCommLv = (ListView) findViewById(R.id.listcomm);
        rlChoiseCommLv = (RelativeLayout) findViewById(R.id.rl_choisecomm);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        typeArrowIv = (ImageView) findViewById(R.id.iv_arrow_type_request_fix);
        typeTv = (TextView) findViewById(R.id.tv_type_request_type);
        descriptionEdt = (EditText) findViewById(R.id.edt_description_request_fix);
        sureBtn = (Button) findViewById(R.id.btn_sure_request_fix);
        initPopUnWindow();
    }

    /**
     * Builds the type popup once. Each of the two rows sets fixType and typeTv, colours its own
     * text with home_title_color and shows its check mark, greys and hides the other row's, then
     * dismisses the popup.
     */
    private void initPopUnWindow() {
        fixTypePopupWindow = new PopupWindow(RequestFixActivity.this);
        final View contentViewPopUpWindow = LayoutInflater.from(RequestFixActivity.this).inflate(R.layout.popupwindow_request_fix, null, false);
        fixTypePopupWindow.setBackgroundDrawable(null);
        //设置窗口内容
        fixTypePopupWindow.setContentView(contentViewPopUpWindow);
        //设置宽的类型，可根据不同机型进行设置
        fixTypePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置窗口窗口失去焦点后隐藏
        fixTypePopupWindow.setOutsideTouchable(true);
        fixTypePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView waterPipeTv = (TextView) contentViewPopUpWindow.findViewById(R.id.tv_type_fix_water_pipe);
        final ImageView waterPipeChoiceIv = (ImageView) contentViewPopUpWindow.findViewById(R.id.iv_choice_water_pipe);
        final TextView circuitTv = (TextView) contentViewPopUpWindow.findViewById(R.id.tv_type_fix_circuit);
        final ImageView circuitChoiceIv = (ImageView) contentViewPopUpWindow.findViewById(R.id.iv_choice_circuit);
        contentViewPopUpWindow.findViewById(R.id.rl_type_fix_water_pipe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fixType = getResources().getString(R.string.text_type_fix_water_pipe);
                typeTv.setText(fixType);

                waterPipeTv.setTextColor(getResources().getColor(R.color.home_title_color));
                waterPipeChoiceIv.setVisibility(View.VISIBLE);
                circuitTv.setTextColor(getResources().getColor(R.color.color_333343));
                circuitChoiceIv.setVisibility(View.GONE);
                fixTypePopupWindow.dismiss();
            }
        });

        contentViewPopUpWindow.findViewById(R.id.rl_type_fix_circuit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fixType = getResources().getString(R.string.text_type_fix_circuit);
                typeTv.setText(fixType);

                waterPipeTv.setTextColor(getResources().getColor(R.color.color_333343));
                waterPipeChoiceIv.setVisibility(View.GONE);
                circuitTv.setTextColor(getResources().getColor(R.color.home_title_color));
                circuitChoiceIv.setVisibility(View.VISIBLE);
                fixTypePopupWindow.dismiss();
            }
        });

    }

    /**
     * Toggles the popup below the arrow icon; both the arrow and the whole type row route here
     * from onClick.
     */
    private void showOrDisMissPop() {
        if (fixTypePopupWindow.isShowing()) {
            fixTypePopupWindow.dismiss();
        } else {
            fixTypePopupWindow.showAsDropDown(typeArrowIv);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.rl_fix || id == R.id.iv_arrow_type_request_fix) {
            showOrDisMissPop();
        } else if (id == R.id.btn_sure_request_fix) {
            // Checks run in this order on the trimmed text: empty, longer than 500 characters,
            // then no community or community without an account; only when all pass is the request
            // sent.
            String description = descriptionEdt.getText().toString().trim();
            if (TextUtils.isEmpty(description)) {
                showToast(getResources().getString(R.string.text_hint_fix_description));
            } else if(description.length()>500) {
                showToast(R.string.word_500);
            } else if (nowCommunity == null || nowCommunity.getFriend() == null) {
                showToast(getResources().getString(R.string.please_add_village));
            } else
                excuteFixRequest();
        } else if (id == R.id.rl_choisecomm) {
            // Tapping the community list overlay hides it.
            rlChoiseCommLv.setVisibility(View.GONE);
        }
    }

    /**
     * Last request sent; onDataCallback reads the service entries from it rather than from the
     * reply, so nothing is saved for a reply that arrives before any send.
     */
    JSONObject sentJson = null;

    /**
     * Sends only when a current device friend exists, whose account goes out as sip. The message
     * targets the community with subject community and wraps one repair entry holding the title, a
     * local yyyy-MM-dd HH:mm:ss timestamp and the description in a data array. The loading dialog
     * opens after sending and stays until a matching reply closes it; any exception is printed and
     * swallowed.
     */
    private void excuteFixRequest() {
        try {
            FriendInfo selInfo = BaseApplication.getInstance().getNowDeviceFriend();
            if (null != selInfo) {
                sentJson = new JSONObject();
                sentJson.put("cmd", "send_msg");
                sentJson.put("to_username", nowCommunity.getFriend());
                sentJson.put("subject", "community");

                JSONObject commuJson = new JSONObject();
                commuJson.put("servicetype", "repair");
                commuJson.put("servicetitle", fixType);
                commuJson.put("servicetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                commuJson.put("content", descriptionEdt.getText().toString());

                JSONArray jsonArray = new JSONArray();
                jsonArray.put(commuJson);

                JSONObject msgJson = new JSONObject();
                msgJson.put("type", "service");
                msgJson.put("source", " indoor");
                msgJson.put("destination", "service");
                msgJson.put("sip", selInfo.getFriend());
                msgJson.put("data", jsonArray);
                sentJson.put("msg", msgJson);
                DataSendToServer.sendToServer(sentJson);
                showLoadingDialog(getString(R.string.loading));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            if ("success".equals(jsonObject.get("result")) && "community".equals(jsonObject.getString("subject"))) {
                if (sentJson == null)
                    return;
                JSONObject msg = sentJson.getJSONObject("msg");
                JSONArray jsonArray = msg.getJSONArray("data");
                if(jsonArray != null){
                    for(int i = 0;i < jsonArray.length();i++){
                        JSONObject oneJson = jsonArray.getJSONObject(i);
                        String serviceType = oneJson.getString("servicetype");
                        if(!serviceType.equals("repair")){
                            return;
                        }
                        dismissDialog(getString(R.string.success));
                        MessageBean mb = new MessageBean();
                        mb.setContent(oneJson.getString("content"));
                        mb.setMessagetype(serviceType);
                        mb.setContenttype("service");
                        mb.setCreatetime(oneJson.getString("servicetime"));
                        mb.setTitle(oneJson.getString("servicetitle"));
                        mb.setFrom_username(nowCommunity.getFriend());
                        mbDao.addMsg(mb);
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the JSON or writing the database is logged and printed;
            // the loading dialog is not closed on this path.
            Logger.e(e, "保存数据库异常？");
            e.printStackTrace();
        }
    }
}
