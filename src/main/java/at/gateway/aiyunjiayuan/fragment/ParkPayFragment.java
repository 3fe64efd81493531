/*
 * Shows the village's temporary-parking payment records in a list that can be searched by licence.
 * On view creation it shows a loading dialog and sends the "sq_get_temporary_parking" request. The
 * asynchronous reply arrives in onDataCallback, which parses the "list" array into the full list
 * and hands it to the adapter on the UI thread. Pull-to-refresh resends the same request. Typing
 * in the search box rebuilds a second, filtered list from the full list. Tapping a row opens the
 * detail screen for that record.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.ParkPayRVAdapter;
import at.gateway.aiyunjiayuan.bean.ParkPayBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.activity.ParkPayRecordDetailActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkPayFragment extends ATFragment {
    private Activity mContext;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRvVisitorState;
    private ParkPayRVAdapter mParkPayRVAdapter;
    /**
     * Every successful reply replaces this list, and it is never filtered, so clearing the search
     * can rebuild the view from it.
     */
    private List<ParkPayBean> mParkPayBeanAllList = new ArrayList<>();
    /**
     * Rebuilt from the full list on every change to the search text, so the full list is never
     * altered by a search.
     */
    private List<ParkPayBean> mParkPayBeanList = new ArrayList<>();
    private Gson gson = new Gson();
    private LinearLayout llContent;
    private EditText etSearch;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_park_pay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The dialog is closed only by justDissmissDialog in the "sq_get_temporary_parking" branch
        // of onDataCallback.
        showLoadingDialog(getString(R.string.loading));
        mContext = getActivity();
        findView(view);
        init();
        // Runs after findView and init because the reply handler uses the adapter and llContent.
        sqGetTemporaryParking();
    }

    private void findView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        mRvVisitorState = view.findViewById(R.id.recyclerView);
        llContent = view.findViewById(R.id.ll_content);
        etSearch = view.findViewById(R.id.et_search);
    }

    private void init() {
        // TYPE_NULL keeps the soft keyboard from opening until the box is tapped; the click
        // listener then switches it to text input.
        etSearch.setInputType(InputType.TYPE_NULL);
        mRvVisitorState.setLayoutManager(new LinearLayoutManager(mContext));
        mParkPayRVAdapter = new ParkPayRVAdapter(mContext);
        mRvVisitorState.setAdapter(mParkPayRVAdapter);
        mParkPayRVAdapter.setOnItemClickListener((view, o, position) -> {
            // The clicked object is cast to ParkPayBean and passed as the "parkPayBean" extra,
            // which needs the bean to be Serializable or Parcelable.
            startActivity(new Intent(mContext, ParkPayRecordDetailActivity.class)
                    .putExtra("parkPayBean", (ParkPayBean) o));
        });

        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The header closes at the latest after 2000 ms; onDataCallback calls finishRefresh()
            // earlier if the reply comes first.
            refreshLayout.finishRefresh(2000);

            sqGetTemporaryParking();

        });
        etSearch.setOnClickListener(v -> etSearch.setInputType(InputType.TYPE_CLASS_TEXT));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke. An empty string matches every record, because
                // contains("") is true, so clearing the box shows the full list again.
                refreshListView(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }


    /**
     * Case-insensitive substring match on the licence: for example, a search for "ab" matches a
     * licence "AB123" because both sides are lowercased before contains runs.
     */
    private void refreshListView(String searchString) {
        mParkPayBeanList.clear();
        for (int i = 0; i < mParkPayBeanAllList.size(); i++) {
            if (mParkPayBeanAllList.get(i).getCar_lisence().toLowerCase()
                    .contains(searchString.toLowerCase())) {

                mParkPayBeanList.add(mParkPayBeanAllList.get(i));
            }
        }
        // A later server reply sets the adapter back to the full list whatever the search box
        // holds.
        mParkPayRVAdapter.setList(mParkPayBeanList);
    }

    /**
     * Sends only the command and the current village id. The result comes back through
     * onDataCallback, not through this method.
     */
    public void sqGetTemporaryParking() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_temporary_parking");
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            // Replies for other commands pass through this switch and do nothing here after the
            // superclass has handled them.
            switch (jsonObject.getString("cmd")) {
                case "sq_get_temporary_parking":
                    if ("success".equals(result)) {
                        // Swaps in a new list object, so the filtered list keeps its old entries
                        // until the next search.
                        mParkPayBeanAllList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<ParkPayBean>>() {
                        }.getType());
                        // Runs the adapter and visibility changes on the main thread even when the
                        // callback is delivered on another thread.
                        mContext.runOnUiThread(() -> {
                            mParkPayRVAdapter.setList(mParkPayBeanAllList);
                            // An empty result shows llContent, the empty-state view, and any
                            // record hides it.
                            if (mParkPayBeanAllList.size() > 0) {
                                llContent.setVisibility(View.GONE);
                            } else {
                                llContent.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // Runs on both success and failure, so the refresh header and the loading
                    // dialog close even when the result is not "success".
                    mSmartRefreshLayout.finishRefresh();
                    justDissmissDialog();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
