/*
 * Shows the village's surveillance cameras in a list, starting from a camera list the hosting
 * activity passes in and then replacing it with the list the village server returns. Setup
 * requests that list once and again on every pull-to-refresh. Replies arrive in onDataCallback,
 * where Gson parses them into mCameraList and the adapter is updated on the UI thread. llContent
 * is visible only while the latest list is empty. A tip text carries a tappable range that opens
 * WebViewActivity.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.CommunityMonitorRVAdapter;
import at.gateway.aiyunjiayuan.bean.VillageCameraBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.WebViewActivity;
import at.gateway.aiyunjiayuan.widget.NoUnderLineSpan;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityMonitorFragment extends ATFragment {

    private LinearLayout llContent;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    private TextView tvTip;

    private Activity mContext;
    private Gson gson = new Gson();

    /**
     * Holds the list passed in by the activity at first, then is replaced wholesale by each
     * successful server reply.
     */
    private List<VillageCameraBean> mCameraList;//历史监视点list

    private CommunityMonitorRVAdapter mCommunityMonitorRVAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community_monitor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mContext = getActivity();
        // findView must run before init, because init configures the views that findView looks up.
        findView(view);
        init();
    }

    private void findView(View view) {
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);

        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        tvTip = (TextView) view.findViewById(R.id.tv_tip);
    }

    private void init() {
        // The hosting activity's intent must carry a "cameraList" parcelable list, since its size
        // is read directly below.
        mCameraList = mContext.getIntent().getParcelableArrayListExtra("cameraList");
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mCommunityMonitorRVAdapter = new CommunityMonitorRVAdapter(mContext);
        recyclerView.setAdapter(mCommunityMonitorRVAdapter);

        // A non-empty passed-in list is shown at once with llContent hidden, until the server
        // reply below replaces it.
        if (mCameraList.size() != 0) {
            llContent.setVisibility(View.GONE);
            mCommunityMonitorRVAdapter.setList(mCameraList);
        }

        sqGetAllCamera();

        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The pull animation ends after at most two seconds; a reply handled in onDataCallback
            // ends it sooner.
            refreshLayout.finishRefresh(2000);
            sqGetAllCamera();
        });

        tvTip.setText(getSpannableString(getString(R.string.community_vision_tip)));
        // LinkMovementMethod is what lets the ClickableSpan receive taps on the TextView.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Styles characters 34 to 44 of the text as an un-underlined, coloured link that opens
     * WebViewActivity with type "release_agreement". The text must be at least 45 characters long,
     * or setSpan throws.
     */
    private SpannableString getSpannableString(String agreement) {
        SpannableString s = new SpannableString(agreement);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("type", "release_agreement"));
            }
        }, 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new NoUnderLineSpan(), 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5F7EE1")), 34, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return s;
    }

    /**
     * 获取历史监视点
     */
    public void sqGetAllCamera() {
        // The dialog shown here is dismissed only when onDataCallback handles a sq_get_all_camera
        // reply; a failure while sending is only logged.
        showLoadingDialog(getString(R.string.loading));
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_all_camera");
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.toString());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);

        try {
            // result is read before cmd, so a reply of any command that lacks a result key throws
            // JSONException, which is only printed.
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_get_all_camera":
                    // A non-success reply leaves the list and views unchanged but still dismisses
                    // the dialog and ends the refresh.
                    if (result.equals("success")) {
                        mCameraList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<VillageCameraBean>>() {
                        }.getType());
                        // Parsing happens on the callback's thread and only the view changes are
                        // posted to the UI thread. For example, an empty "list" array shows
                        // llContent, while three entries hide it.
                        mContext.runOnUiThread(() -> {
                            if (mCameraList.size() == 0) {
                                llContent.setVisibility(View.VISIBLE);
                            } else {
                                llContent.setVisibility(View.GONE);
                            }

                            mCommunityMonitorRVAdapter.setList(mCameraList);
                        });
                    }
                    justDissmissDialog();
                    smartRefreshLayout.finishRefresh();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
