/*
 * Shows the user's smart-pass authorizations in two lists: face-recognition entries and card
 * entries. When the view is created and on each pull-to-refresh, it sends sq_get_faceid_auz_list
 * and sq_get_card_auz_list, both keyed by person code and village id. onDataCallback matches each
 * reply by cmd, parses its list with Gson, and updates the matching adapter and header views on
 * the main thread. The two replies are handled separately, in whatever order they arrive. Tapping
 * llContent opens FaceLivenessExpActivity.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.CardRecognitionRVAdapter;
import at.gateway.aiyunjiayuan.adapter.FaceRecognitionRVAdapter;
import at.gateway.aiyunjiayuan.bean.CardAuzBean;
import at.gateway.aiyunjiayuan.bean.FaceidAuzBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.face.FaceLivenessExpActivity;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.views.MyCircleImageView;
import at.gateway.aiyunjiayuan.widget.MyItemDecoration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 智能通行我的
 */
public class WisdomPassMyFragment extends ATFragment {

    private LinearLayout llFaceContent;
    private LinearLayout llContent;
    private RelativeLayout rlFaceContent;
    private TextView tvFaceRecognition;
    private MyCircleImageView imageView;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rvFace;
    private RecyclerView rvOneCard;

    private Activity mContext;
    private FaceRecognitionRVAdapter mFaceRecognitionRVAdapter;
    private CardRecognitionRVAdapter mCardRecognitionRVAdapter;
    private RelativeLayout rlCarContent;

    private Gson gson = new Gson();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wisdom_pass_my, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mContext must be set before init and the two requests, because both use it for adapters,
        // intents and runOnUiThread.
        mContext = getActivity();
        findView(view);
        init();
        // Both requests are sent without waiting for each other. Each reply updates only its own
        // list.
        sqGetFaceidAuzList();
        sqGetCardAuzList();
    }

    private void findView(View view) {
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        tvFaceRecognition = (TextView) view.findViewById(R.id.tv_face_recognition);
        imageView = (MyCircleImageView) view.findViewById(R.id.imageView);
        rvFace = (RecyclerView) view.findViewById(R.id.rv_face);
        rvOneCard = (RecyclerView) view.findViewById(R.id.rv_one_card);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        llFaceContent = (LinearLayout) view.findViewById(R.id.ll_face_content);
        rlCarContent = (RelativeLayout) view.findViewById(R.id.rl_card_content);
        rlFaceContent = (RelativeLayout) view.findViewById(R.id.rl_face_content);
    }

    private void init() {
        // Opens the face activity with a "title" extra taken from the face_notice string.
        llContent.setOnClickListener(v -> startActivity(new Intent(mContext, FaceLivenessExpActivity.class)
                .putExtra("title", getString(R.string.face_notice))));
        rvFace.setLayoutManager(new LinearLayoutManager(mContext));
        mFaceRecognitionRVAdapter = new FaceRecognitionRVAdapter(mContext);
        rvFace.setAdapter(mFaceRecognitionRVAdapter);
        // Only the face list gets this item decoration. The card list has none.
        rvFace.addItemDecoration(new MyItemDecoration(mContext, 1));
        rvOneCard.setLayoutManager(new LinearLayoutManager(mContext));
        mCardRecognitionRVAdapter = new CardRecognitionRVAdapter(mContext);
        rvOneCard.setAdapter(mCardRecognitionRVAdapter);

        // Closes the header after 2000 ms at the latest. Each reply also calls finishRefresh, so
        // whichever reply arrives first closes it.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshLayout.finishRefresh(2000);
            sqGetFaceidAuzList();
            sqGetCardAuzList();
        });
    }

    private void sqGetFaceidAuzList() {
        // Sends the village as village_id. The visitor-state requests send the same
        // ATApplication.getVisiteId() value as village_code.
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_get_faceid_auz_list");
            jsonT.put("person_code", ATApplication.getPerson_code());
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sqGetCardAuzList() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_get_card_auz_list");
            jsonT.put("person_code", ATApplication.getPerson_code());
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // If "result" or "cmd" is missing, getString throws JSONException. The catch then
            // skips the refresh finish for this reply.
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_get_faceid_auz_list":
                    if (result.equals("success")) {
                        List<FaceidAuzBean> mFaceidAuzList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<FaceidAuzBean>>() {
                        }.getType());
                        mContext.runOnUiThread(() -> {
                            // With no face authorization, the detail block is hidden, the button
                            // reads "go to apply", and the header gets the fully rounded
                            // background.
                            if (mFaceidAuzList.size() == 0) {
                                llFaceContent.setVisibility(View.GONE);
                                tvFaceRecognition.setText(getString(R.string.go_to_apply));
                                rlFaceContent.setBackground(mContext.getDrawable(R.drawable.shape_18px_dae1f6));
                            } else {
                                // Only the first entry's picture is shown. It is Base64-decoded to
                                // bytes and then to a bitmap, and decodeByteArray gives null for
                                // bytes it cannot decode.
                                byte[] bytes = Base64.decode(mFaceidAuzList.get(0).getPic(), Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                imageView.setImageBitmap(bitmap);
                                llFaceContent.setVisibility(View.VISIBLE);
                                tvFaceRecognition.setText(getString(R.string.check_the_authorization));
                                // The top-rounded background is used here because the list is
                                // shown directly below the header.
                                rlFaceContent.setBackground(mContext.getDrawable(R.drawable.shape_top_18px_dae1f6));
                            }
                            // The adapter gets the list in both branches, so an empty reply also
                            // clears entries shown before.
                            mFaceRecognitionRVAdapter.setList(mFaceidAuzList);
                        });
                    }
                    // Runs for every reply with this cmd, successful or not, before the posted UI
                    // update.
                    smartRefreshLayout.finishRefresh();
                    break;
                case "sq_get_card_auz_list":
                    if (result.equals("success")) {
                        List<CardAuzBean> mCardAuzList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<CardAuzBean>>() {
                        }.getType());
                        mContext.runOnUiThread(() -> {
                            if (mCardAuzList.size() == 0) {
                                // The card placeholder is shown only when there are no card
                                // authorizations.
                                rlCarContent.setVisibility(View.VISIBLE);
                            } else {
                                rlCarContent.setVisibility(View.GONE);
                            }
                            mCardRecognitionRVAdapter.setList(mCardAuzList);
                        });
                    }
                    smartRefreshLayout.finishRefresh();
                    break;
                // Replies for any other cmd are ignored by this fragment.
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
