/*
 * Binds universal-switch entries (SuperMC) to RecyclerView rows through MyBaseAdapter, which
 * supplies list, context and the item listener lis. Each row shows the entry name, an edit button
 * and a test button. The edit button reports the entry and position to lis. The test button's
 * visibility follows showTestFlag, and its taps go to an optional MCTestClick. Callers set the
 * flag and test listener, and rows pick up a new flag value only when they are bound again.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.adapter.MyBaseAdapter;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.SuperMC;

import java.util.List;

/**
 * Title: ManyControllLightAdapter.java
 * <p>
 * Description:万能开关的adapter
 */

public class ManyControllLightAdapter extends MyBaseAdapter<SuperMC, ManyControllLightAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private MCTestClick testClickLis;
    private boolean showTestFlag = false;

    public ManyControllLightAdapter(List<SuperMC> list, Context context) {
        super(list, context);
        inflater = LayoutInflater.from(context);
    }

    public void addMCTestClick(MCTestClick testClickLis) {
        this.testClickLis = testClickLis;
    }

    /**
     * Only stores the flag. Rows that are already on screen keep their visibility until they are
     * bound again.
     */
    public void setShowTestFlag(boolean flag) {
        this.showTestFlag = flag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int type) {
        View view = inflater.inflate(R.layout.mc_layout_item, container, false);
        AutoUtils.autoSize(view);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final SuperMC mc = list.get(position);
        holder.tvName.setText(mc.getM_c_name());
        // The test button's visibility follows showTestFlag on every bind, so a recycled row
        // picks up the current value.
        if (showTestFlag == false) {
            holder.tvTest.setVisibility(View.GONE);
        } else {
            holder.tvTest.setVisibility(View.VISIBLE);
        }
        // A test tap passes only the position, while an edit tap also passes the SuperMC. Both
        // values are the ones captured at this bind, and a null listener ignores the tap.
        holder.tvTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (testClickLis != null) {
                    testClickLis.testClick(position);
                }
            }
        });
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lis != null) {
                    lis.onItemClick(v, mc, position);
                }
            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView tvEdit, tvTest;

        /**
         * Looks up the name text and the two image views once for each inflated row.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.device_manage_name);
            tvTest = (ImageView) itemView.findViewById(R.id.btn_test);
            tvEdit = (ImageView) itemView.findViewById(R.id.device_manage_edit);
        }
    }

    /**
     * Callback for the test button. It receives the position of the tapped row as captured at bind
     * time.
     */
    public interface MCTestClick {
        void testClick(int position);
    }
}
