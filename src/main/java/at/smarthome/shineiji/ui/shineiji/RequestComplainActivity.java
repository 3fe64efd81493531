/*
 * Lets the user write a complaint, pick one of four complaint types from a popup, and send it as a
 * send_msg command to the current community. The community is found at creation by matching the
 * stored targetAccount against the app's community list; without a match, submitting only shows a
 * toast. excuteComplainRequest keeps the request it sent in jsonO. On a successful community
 * reply, onDataCallback reads that stored request back, saves it as a local MessageBean and closes
 * the screen. complainType is shared state: it starts as the community type and is overwritten by
 * each popup choice.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import at.smarthome.shineiji.bean.CommunityUpBean;
import at.smarthome.shineiji.bean.FixBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @decription 要求投诉
 */
public class RequestComplainActivity extends ATActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView typeTv, tvLabel;
    private EditText descriptionEdt;
    private Button sureBtn;
    private ImageView typeArrowIv;
    private PopupWindow complainTypePopupWindow;
    private MyTitleBar titleBar;
    /**
     * Sent as servicetitle; holds the display string of the chosen type.
     */
    private String complainType = null;

    /**
     * Null when no community matched; submitting then stops at the please-add-village toast.
     */
    private FriendInfo nowCommunity;
    private ListView choiseCommLv;
    private RelativeLayout rlChoiseCommLv;
    private ChoiseCommunityAdapter adapter;
    /**
     * The last request sent. onDataCallback parses its msg part rather than the reply, so it must
     * be set before the reply arrives.
     */
    JSONObject jsonO = null;
    private MessageBeanDao mbDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_complain);
        getNowCommunity();
        initViews();
        initData();
        initEvent();
    }

    /**
     * Picks the first community whose friend id appears anywhere in the targetAccount string,
     * using a substring test; for example, id "abc" matches "x-abc-y". With a null list or an
     * empty account, nowCommunity stays null.
     */
    private void getNowCommunity() {
        String strMac = BaseApplication.getObject("targetAccount");
        List<FriendInfo> list = BaseApplication.getInstance().baseGetCommunitys();
        if (list != null && !TextUtils.isEmpty(strMac)) {
            for (FriendInfo c : list) {
                if (strMac.contains(c.getFriend())) {
                    this.nowCommunity = c;
                    break;
                }
            }
        }
    }

    private void initData() {
        mbDao = new MessageBeanDao(this);
        adapter = new ChoiseCommunityAdapter(this);
        choiseCommLv.setAdapter(adapter);
        complainType = getResources().getString(R.string.text_type_complain_comunity);
        typeTv.setText(complainType);
        // The title bar's right text shows the matched community name only when a match was found.
        if (null != nowCommunity) {
            titleBar.setRightButtonText(nowCommunity.getFriend_name());
        }
    }

    private void initEvent() {
        findViewById(R.id.rl_complain).setOnClickListener(this);
        typeArrowIv.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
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
                // The label shows a live character count, so 12 typed characters give "(12)";
                // above 500 it shows the word_500 text instead. This count includes surrounding
                // spaces, while submit checks the trimmed length.
                if (s.toString().length() > 500) {
                    tvLabel.setText(getString(R.string.text_complain_description) + "(" + getString(R.string.word_500) + ")");
                } else {
                    tvLabel.setText(getString(R.string.text_complain_description) + "(" + s.toString().length() + ")");
                }
            }
        });
    }

    private void initViews() {
        tvLabel = (TextView) findViewById(R.id.tv_label);
        typeArrowIv = (ImageView) findViewById(R.id.iv_arrow_type_request_compalin);
        typeTv = (TextView) findViewById(R.id.tv_type_request_type);
        descriptionEdt = (EditText) findViewById(R.id.edt_description_request_complain);
        sureBtn = (Button) findViewById(R.id.btn_sure_request_complain);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        choiseCommLv = (ListView) findViewById(R.id.listcomm);
        rlChoiseCommLv = (RelativeLayout) findViewById(R.id.rl_choisecomm);
        initPopUnWindow();
    }

    /**
     * Builds the type chooser once. Each of its four rows sets complainType and typeTv, colours
     * its own label with home_title_color and shows its tick. It also resets the other three
     * labels to black, hides their ticks, and then dismisses the popup.
     */
    private void initPopUnWindow() {
        complainTypePopupWindow = new PopupWindow(this);
        View contentViewPopUpWindow = LayoutInflater.from(this).inflate(R.layout.popupwindow_request_complain, null);
        complainTypePopupWindow.setContentView(contentViewPopUpWindow);
        complainTypePopupWindow.setBackgroundDrawable(null);
        complainTypePopupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        complainTypePopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        complainTypePopupWindow.setOutsideTouchable(true);

        final TextView comunityTv = (TextView) contentViewPopUpWindow.findViewById(R.id.tv_type_complain_comunity);
        final ImageView comunityChoiceIv = (ImageView) contentViewPopUpWindow
                .findViewById(R.id.iv_choice_comlain_comunity);

        final TextView propertyServiceTv = (TextView) contentViewPopUpWindow
                .findViewById(R.id.tv_type_property_service);
        final ImageView propertyServiceChoiceIv = (ImageView) contentViewPopUpWindow
                .findViewById(R.id.iv_choice_property_service);
        final TextView noiceTv = (TextView) contentViewPopUpWindow.findViewById(R.id.tv_type_noice);
        final ImageView noiceChoiceIv = (ImageView) contentViewPopUpWindow.findViewById(R.id.iv_choice_noice);

        final TextView dirtyTv = (TextView) contentViewPopUpWindow.findViewById(R.id.tv_type_dirty);
        final ImageView dirtyChoiceIv = (ImageView) contentViewPopUpWindow.findViewById(R.id.iv_choice_dirty);

        contentViewPopUpWindow.findViewById(R.id.rl_type_complain_comunity).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                complainType = getResources().getString(R.string.text_type_complain_comunity);
                typeTv.setText(complainType);
                comunityTv.setTextColor(getResources().getColor(R.color.home_title_color));
                comunityChoiceIv.setVisibility(View.VISIBLE);

                propertyServiceTv.setTextColor(getResources().getColor(R.color.black));
                propertyServiceChoiceIv.setVisibility(View.GONE);

                noiceTv.setTextColor(getResources().getColor(R.color.black));
                noiceChoiceIv.setVisibility(View.GONE);

                dirtyTv.setTextColor(getResources().getColor(R.color.black));
                dirtyChoiceIv.setVisibility(View.GONE);
                complainTypePopupWindow.dismiss();
            }
        });
        contentViewPopUpWindow.findViewById(R.id.rl_type_property_service)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        complainType = getResources().getString(R.string.text_type_property_service);
                        typeTv.setText(complainType);
                        propertyServiceTv.setTextColor(getResources().getColor(R.color.home_title_color));
                        propertyServiceChoiceIv.setVisibility(View.VISIBLE);

                        comunityTv.setTextColor(getResources().getColor(R.color.black));
                        comunityChoiceIv.setVisibility(View.GONE);

                        noiceTv.setTextColor(getResources().getColor(R.color.black));
                        noiceChoiceIv.setVisibility(View.GONE);

                        dirtyTv.setTextColor(getResources().getColor(R.color.black));
                        dirtyChoiceIv.setVisibility(View.GONE);
                        complainTypePopupWindow.dismiss();
                    }
                });
        contentViewPopUpWindow.findViewById(R.id.rl_type_noice).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                complainType = getResources().getString(R.string.text_type_noice);
                typeTv.setText(complainType);
                noiceTv.setTextColor(getResources().getColor(R.color.home_title_color));
                noiceChoiceIv.setVisibility(View.VISIBLE);

                propertyServiceTv.setTextColor(getResources().getColor(R.color.black));
                propertyServiceChoiceIv.setVisibility(View.GONE);

                comunityTv.setTextColor(getResources().getColor(R.color.black));
                comunityChoiceIv.setVisibility(View.GONE);

                dirtyTv.setTextColor(getResources().getColor(R.color.black));
                dirtyChoiceIv.setVisibility(View.GONE);
                complainTypePopupWindow.dismiss();
            }
        });
        contentViewPopUpWindow.findViewById(R.id.rl_type_dirty).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                complainType = getResources().getString(R.string.text_type_dirty);
                typeTv.setText(complainType);
                dirtyTv.setTextColor(getResources().getColor(R.color.home_title_color));
                dirtyChoiceIv.setVisibility(View.VISIBLE);

                propertyServiceTv.setTextColor(getResources().getColor(R.color.black));
                propertyServiceChoiceIv.setVisibility(View.GONE);

                noiceTv.setTextColor(getResources().getColor(R.color.black));
                noiceChoiceIv.setVisibility(View.GONE);

                comunityTv.setTextColor(getResources().getColor(R.color.black));
                comunityChoiceIv.setVisibility(View.GONE);
                complainTypePopupWindow.dismiss();
            }
        });

    }

    /**
     * Toggles the popup: a tap while it is shown closes it; otherwise it drops down under the
     * arrow icon.
     */
    private void showPopwindow() {
        if (complainTypePopupWindow.isShowing()) {
            complainTypePopupWindow.dismiss();
        } else {
            complainTypePopupWindow.showAsDropDown(typeArrowIv);
        }
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.rl_complain || id == R.id.iv_arrow_type_request_compalin) {
            showPopwindow();
        } else if (id == R.id.btn_sure_request_complain) {
            // Checks run in order: empty after trimming, longer than 500 after trimming, then no
            // community. The first failing check shows its toast and nothing is sent.
            String content = descriptionEdt.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast(getResources().getString(R.string.text_hint_complain_description));
                return;
            } else if (content.length() > 500) {
                showToast(R.string.word_500);
                return;
            } else if (nowCommunity == null || nowCommunity.getFriend() == null) {
                showToast(getResources().getString(R.string.please_add_village));
                return;
            }
            excuteComplainRequest();
        } else if (id == R.id.rl_choisecomm) {
            // Tapping the community list's container hides it.
            rlChoiseCommLv.setVisibility(View.GONE);
        }

    }

    @SuppressLint("SimpleDateFormat")
    private void excuteComplainRequest() {
        try {
            // The device friend supplies the sip field. When it is null, nothing is sent, no
            // loading dialog appears and jsonO keeps its previous value.
            FriendInfo friendInfo = BaseApplication.getInstance().getNowDeviceFriend();
            if (friendInfo != null) {
                // The envelope holds the cmd, the recipient community id and subject community,
                // with msg carrying the service payload.
                jsonO = new JSONObject();
                jsonO.put("cmd", "send_msg");
                jsonO.put("to_username", nowCommunity.getFriend());
                jsonO.put("subject", "community");
                JSONObject json = new JSONObject();
                json.put("servicetype", "complaint");
                // Local time as yyyy-MM-dd HH:mm:ss; this later becomes the saved message's
                // createtime.
                json.put("servicetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                // Sends the untrimmed text, so any leading or trailing spaces that passed the
                // trimmed checks are kept.
                json.put("content", descriptionEdt.getText().toString());
                json.put("servicetitle", complainType);
                // data is an array with a single entry, the complaint.
                JSONArray jsonAr = new JSONArray();
                jsonAr.put(json);

                JSONObject jsonM = new JSONObject();
                jsonM.put("type", "service");
                jsonM.put("source", " indoor");
                jsonM.put("destination", "service");
                jsonM.put("sip", friendInfo.getFriend());
                jsonM.put("data", jsonAr);
                jsonO.put("msg", jsonM);
                // The loading dialog is shown after the send; onDataCallback dismisses it when it
                // handles the success reply.
                DataSendToServer.sendToServer(jsonO);
                showLoadingDialog(getString(R.string.loading));
            }
        } catch (Exception e) {
            // A failure while building the JSON is only printed, and the loading dialog is not
            // shown.
            e.printStackTrace();
        }

    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {

            // getString throws if result or subject is missing; that lands in the catch below,
            // which only logs.
            if ("success".equals(jsonObject.getString("result"))) {
                if ("community".equals(jsonObject.getString("subject"))) {
                    // jsonO is null until a request has been sent, so success replies before that
                    // are ignored.
                    if (null != jsonO) {
                        JSONObject jsonObject1 = jsonO.getJSONObject("msg");
                        // Parses the stored outgoing msg, not the reply, so the saved content,
                        // servicetime and servicetitle are exactly what was sent.
                        CommunityUpBean cm = gson.fromJson(jsonObject1.toString(), CommunityUpBean.class);

                        // With the single complaint entry built in excuteComplainRequest, this
                        // saves one MessageBean and finishes. The loop stops at the first entry
                        // whose type is not complaint.
                        for (FixBean fb : cm.getData()) {
                            if (fb.getServicetype().equals("complaint")) {
                                dismissDialog(getString(R.string.success));
                                MessageBean mb = new MessageBean();
                                mb.setContent(fb.getContent());
                                mb.setMessagetype("complaint");
                                mb.setContenttype("service");
                                mb.setCreatetime(fb.getServicetime());
                                mb.setTitle(fb.getServicetitle());
                                // from_username is the community id, the same value sent as
                                // to_username.
                                mb.setFrom_username(nowCommunity.getFriend());
                                mbDao.addMsg(mb);
                                finish();
                            } else {
                                break;
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            Logger.e(e, "dev");
            e.printStackTrace();
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

}
