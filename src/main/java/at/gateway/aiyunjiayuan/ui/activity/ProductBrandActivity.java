/*
 * Shows a list whose rows are bound directly from a JSONArray field. The array is filled once by
 * an asynchronous getBrandList call through the JD smart cloud SDK, using the cid extra. The
 * anonymous adapter reads brands on every bind, so the callback copies the brands into the array
 * before calling notifyDataSetChanged.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.jd.smartcloudmobilesdk.business.BusinessManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 品牌列表: the brands of the product category "cid" ("cname" is its name), from the JD cloud's
 * catalogue.
 */
public class ProductBrandActivity extends ATActivityBase {
    /**
     * Final and only appended to, so the adapter created before the reply sees new entries; until
     * then the list is empty.
     */
    private final JSONArray brands = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview);
        MyTitleBar myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        myTitleBar.showRightButton(false);
        myTitleBar.setTitle(getIntent().getStringExtra("cname"));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Reuses the linkage device-model row layout; only its tv_name is filled.
                return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.item_rv_linkage_device_model, parent, false)) {
                };
            }

            // Each row shows the "name" of the brand at its index; optString gives "" when the
            // name is missing.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(brands.optJSONObject(position).optString("name"));
            }

            @Override
            public int getItemCount() {
                return brands.length();
            }
        };
        recyclerView.setAdapter(adapter);
        Map<String, Object> params = new HashMap<>();
        params.put("cid", getIntent().getStringExtra("cid"));
        BusinessManager.getBrandList(params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                // Rows are added only when the SDK helper accepts the response; otherwise it shows
                // its own toast and the list stays empty.
                if (CommonUtil.isSuccessWithToast(ProductBrandActivity.this, response)) {
                    try {
                        // Brands are read from result.brand_list in the response.
                        JSONArray list = new JSONObject(response).getJSONObject("result").getJSONArray("brand_list");
                        for (int i = 0; i < list.length(); i++) {
                            // If parsing fails partway, the brands already copied are kept and
                            // still shown by the notify below.
                            brands.put(list.get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
