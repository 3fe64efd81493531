/*
 * Lets the user pick a property staff member from a list fetched from the village server, either
 * to phone them or to select them for a work order. onCreate reads the "can_call" and "work_code"
 * extras and sends "sq_property_person_list"; onDataCallback fills the adapter and builds a search
 * list that shares its indexes with the person list. Each change in the search box posts a message
 * to myHandler, which filters the list by index. A tap on a person arrives as an
 * EventProcessUserBean. In call mode it opens a dial dialog; with a work code it opens a
 * confirmation that sends "sq_work_order_team_person"; otherwise it returns the person at once
 * through setResult.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.ChooseProcessPersonlvAdapter;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.ProcessPersonBean;
import at.gateway.aiyunjiayuan.bean.ProcessPersonListBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventProcessUserBean;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseProcessPersonActivity1 extends ATActivityBase{
    private MyTitleBar myTitleBar;
    private RecyclerView rvPerson;
    private List<ProcessPersonBean> mProcessPersonList;
    private ChooseProcessPersonlvAdapter mChooseProcessPersonlvAdapter;
    private Activity mContext;
    private RelativeLayout rlSearch;
    private EditText etSearchContent;
    private TextView tvCancel;
    private TextView tvHint;
    /**
     * Entry i holds the mobile number, name and position of person i in mProcessPersonList joined
     * together, so refreshListView can map a match back by index.
     */
    private List<String> searchContent=new ArrayList<>();
    /**
     * A reused buffer that refreshListView clears and refills on every search, then hands to the
     * adapter.
     */
    private List<ProcessPersonBean> mProcessPersonSearchBean=new ArrayList<>();
    /**
     * Created on the main thread during construction, so filtering runs there. Text changes reach
     * refreshListView only through this handler.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SINGAL:
                    refreshListView(msg.getData().getString(MSG_KEY));
                    break;
                default:
                    break;
            }
        }
    };
    private static final int MSG_SINGAL=1001;
    private static final String MSG_KEY = "MainActivity.MSG_KEY";
    /**
     * Chosen by the "can_call" extra; it decides whether a selection dials the person or picks
     * them, and which title is shown.
     */
    private boolean mCan_call;
    private String mobile_number;
    private Dialog dialog;
    private static final int PERMISSION_CALL_PHONE = 1002;
    private Dialog dialogSure;
    private ProcessPersonBean mProcessPersonBean;
    /**
     * When non-empty, a selection adds the person as a collaborator on this work order on the
     * server instead of returning them directly.
     */
    private String work_code;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventProcessUserBean eventProcessUserBean) {
        // Events are filtered by this exact class-name string, so selections meant for other
        // screens are ignored.
        if ("ChooseProcessPersonActivity1".equals(eventProcessUserBean.getClassName())) {
            if (mCan_call) {
                mobile_number = eventProcessUserBean.getProcessPersonBean().getMobile_number();
                // The dialog is rebuilt for each selection so it shows the number just chosen.
                initDialog();
                dialog.show();
            } else {
                mProcessPersonBean = eventProcessUserBean.getProcessPersonBean();
                if (!TextUtils.isEmpty(work_code)) {
                    // The user may not pick themselves as a collaborator; person codes are
                    // compared with the logged-in user's code.
                    if (ATApplication.getPerson_code().equals(mProcessPersonBean.getPerson_code())) {
                        showToast(getString(R.string.cannot_choose_yourself));
                    } else {
                        initSureDialog();
                        dialogSure.show();
                    }
                }else {
                    // Returns the code and a label such as "Wang（Cleaner）", with full-width
                    // parentheses around the position.
                    setResult(RESULT_OK, new Intent().putExtra("person_code", mProcessPersonBean.getPerson_code()).putExtra("person_name_position", mProcessPersonBean.getName() + "（" + mProcessPersonBean.getPosition_name() + "）"));
                    finish();
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_process_person);
        mContext=this;
        mCan_call = getIntent().getBooleanExtra("can_call", false);
        work_code = getIntent().getStringExtra("work_code");
        findView();
        init();
        // The loading dialog is closed by justDissmissDialog in onDataCallback, or in
        // propertyPersonList's catch if building the request fails.
        showLoadingDialog(getString(R.string.loading));
        propertyPersonList();
        EventBus.getDefault().register(this);
    }


    /**
     * Its reply is handled in onDataCallback under "sq_work_order_team_person"; mProcessPersonBean
     * must already hold the chosen person.
     */
    public void sqWorkOrderTeamPerson(String team_person_code){
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd","sq_work_order_team_person");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("work_code", work_code);
            jsonO.put("team_person_code", team_person_code);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }

    }

    private void propertyPersonList() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_property_person_list");
            // Asks for up to 1000 people from offset 0 in one request, with both values sent as
            // strings.
            jsonT.put("total", "1000");
            jsonT.put("offset","0");
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "sq_property_person_list":
                    if (result.equals("success")) {
                        ProcessPersonListBean processPersonListBean = gson.fromJson(jsonObject.toString(), ProcessPersonListBean.class);
                        mProcessPersonList = processPersonListBean.getList();
                        // For example, "13800000000", "Wang" and "Cleaner" become
                        // "13800000000WangCleaner", so typing "wang" or "0000" both match this
                        // person.
                        for (int j = 0; j < mProcessPersonList.size(); j++) {
                            searchContent.add(mProcessPersonList.get(j).getMobile_number() + mProcessPersonList.get(j).getName() + mProcessPersonList.get(j).getPosition_name());
                        }

                        // The adapter is updated through runOnUiThread, so setList runs on the
                        // main thread whatever thread delivers the callback.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mChooseProcessPersonlvAdapter.setList(mProcessPersonList);
                            }
                        });
                    }
                    break;
                case "sq_work_order_team_person":
                    if ("success".equals(result)) {
                        showToast(getString(R.string.add_co_human_success));
                        // On success the screen returns only the name and position label; the
                        // server has already recorded the person code.
                        setResult(RESULT_OK, new Intent().putExtra("person_name_position", mProcessPersonBean.getName() + "（" + mProcessPersonBean.getPosition_name() + "）"));
                        finish();
                    } else {
                        showToast(getString(R.string.add_co_human_failed));
                    }
                    justDissmissDialog();
                    break;
            }
            // Runs after every command, including ones the switch does not handle, so the loading
            // dialog is closed once a reply is parsed.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar=(MyTitleBar)findViewById(R.id.titlebar);
        rvPerson=(RecyclerView)findViewById(R.id.rv_person);
        rlSearch=(RelativeLayout)findViewById(R.id.rl_search);
        etSearchContent=(EditText)findViewById(R.id.et_search_content);
        tvCancel=(TextView)findViewById(R.id.tv_cancel);
        tvHint=(TextView)findViewById(R.id.tv_hint);
        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first tap opens the search field; later taps do nothing while the field
                // is visible.
                if (View.GONE == etSearchContent.getVisibility()) {
                    tvHint.setVisibility(View.GONE);
                    etSearchContent.setVisibility(View.VISIBLE);
                    etSearchContent.setFocusableInTouchMode(true);
                    etSearchContent.setFocusable(true);
                    etSearchContent.requestFocus();
                    //弹出软键盘
                    InputMethodManager inputManager =
                            (InputMethodManager) etSearchContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The field is focused before showSoftInput so that the keyboard targets it.
                    inputManager.showSoftInput(etSearchContent, 0);

                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }
    private void init() {
        myTitleBar.setTitle(mCan_call ? getString(R.string.property_team) : getString(R.string.address_book));
        rvPerson.setLayoutManager(new LinearLayoutManager(mContext));
        mChooseProcessPersonlvAdapter=new ChooseProcessPersonlvAdapter(mContext);
        rvPerson.setAdapter(mChooseProcessPersonlvAdapter);

        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering is posted as a message and runs later on the handler's thread, not
                // inside the text callback.
                Message msg = new Message();
                msg.what = MSG_SINGAL;
                Bundle data = new Bundle();
                data.putString(MSG_KEY, s.toString());
                msg.setData(data);
                ChooseProcessPersonActivity1.this.myHandler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Draws a scaled 500×300 white tile with the user name and account in semi-transparent gray
     * along a rising diagonal, then tiles it across the view's background.
     */
    private void addBackgroundWatermacker(View view) {
        Bitmap bitmap = Bitmap.createBitmap(AutoUtils.getPercentWidthSize(500), AutoUtils.getPercentWidthSize(300), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //     控制背景色的绘制（注意：控制背景色绘制要在绘制其他内容之前进行，
        //        否则绘制其他内容后该绘制的背景色将无法绘制）
        canvas.drawColor(Color.WHITE);
//     缓存所需Paint对象
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setAlpha(AutoUtils.getPercentWidthSize(80));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(AutoUtils.getPercentWidthSize(40));
        Path path = new Path();
        // The path runs from (30,150) up to the top edge at x=500, all in scaled units.
        path.moveTo(AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(150));
        path.lineTo(AutoUtils.getPercentWidthSize(500), 0);
        // A vertical offset of 30 scaled units moves the text below the path line.
        canvas.drawTextOnPath(ATApplication.getUserName() + ATApplication.getAccount(), path, 0, AutoUtils.getPercentWidthSize(30), paint);
        //     将指定Bitmap对象包装成Drawable对象
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
//     指定drawable的X、Y方向上都自动重复（TileMode.REPEAT:重复）
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        drawable.setDither(true);
        view.setBackground(drawable);
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        dialog = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call, null, false);
        TextView tvNumber = view.findViewById(R.id.tv_number);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        // The "+86 " prefix is only for display; the tel: URI below uses the bare number.
        tvNumber.setText("+86 " + mobile_number);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //请求权限
                if (ActivityCompat.checkSelfPermission(ChooseProcessPersonActivity1.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext,
                            new String[]{Manifest.permission.CALL_PHONE},
                            PERMISSION_CALL_PHONE);

                } else {
                    // ACTION_CALL places the call directly, without the dialer's confirmation,
                    // which is why CALL_PHONE is checked first.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile_number));
                    mContext.startActivity(intent);
                }
            }
        });
        dialog.setContentView(view);
    }

    @SuppressLint("InflateParams")
    private void initSureDialog() {
        // Reuses the call dialog layout: the right button is relabelled as confirm and the number
        // text becomes the confirmation question.
        dialogSure = new Dialog(this, R.style.nameDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_call, null, false);
        TextView tvNumber = view.findViewById(R.id.tv_number);
        TextView tvLeft = view.findViewById(R.id.tv_left);
        TextView tvRight = view.findViewById(R.id.tv_right);
        tvRight.setText(getString(R.string.sure));
        tvNumber.setText(String.format(getString(R.string.sure_choose_as_your_collaborator_), mProcessPersonBean.getName()));
        tvLeft.setOnClickListener(v -> dialogSure.dismiss());
        tvRight.setOnClickListener(v -> {
            // The loading dialog can be dismissed and is given 10000; onDataCallback closes it
            // when the server replies.
            showLoadingDialogCanDismiss(getString(R.string.loading), 10000);
            sqWorkOrderTeamPerson(mProcessPersonBean.getPerson_code());
        });
        dialogSure.setContentView(view);
    }

    /**
     * Matching is a case-insensitive substring test, so an empty string matches every entry and
     * restores the full list.
     */
    private void refreshListView(String searchString) {
        mProcessPersonSearchBean.clear();
        for (int i = 0; i < searchContent.size(); i++) {
            if (searchContent.get(i).toLowerCase().contains(searchString.toLowerCase())) {
                // Relies on searchContent and mProcessPersonList sharing indexes; a person is
                // added once for each index that matches.
                mProcessPersonSearchBean.add(mProcessPersonList.get(i));
            }
        }
        mChooseProcessPersonlvAdapter.setList(mProcessPersonSearchBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing pending messages keeps refreshListView from running after the activity is
        // destroyed.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CALL_PHONE:
                // Only a denial gets a toast; a grant leaves the user to tap the call button
                // again.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("请开启权限");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
