/*
 * RecyclerView adapter that lists SuperMC entries by name, each with a test button and an edit
 * button. Test taps go to the MCTestClick callback with the position. Edit taps go to the
 * inherited item listener with the entry. The showTestFlag value decides whether test buttons are
 * visible on each bind.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.adapter.MyBaseAdapter;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.SuperMC;

import java.util.List;

public class ManyControllLightAdapter extends MyBaseAdapter<SuperMC,ManyControllLightAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private MCTestClick testClickLis;
    /**
     * The default of false keeps test buttons hidden until the flag is set.
     */
    private boolean showTestFlag = false;
    public ManyControllLightAdapter(List<SuperMC> list, Context context) {
        super(list, context);
        inflater = LayoutInflater.from(context);
    }

    public interface MCTestClick{
        void testClick(int p);
    }

    public void addMCTestClick(MCTestClick testClickLis){
        this.testClickLis = testClickLis;
    }

    /**
     * This only stores the flag and does not notify the adapter, so visible rows change only when
     * they are bound again.
     */
    public void setShowTestFlag(boolean flag){
        showTestFlag = flag;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int type) {
        View view = inflater.inflate(R.layout.mc_layout_item,container,false);
        AutoUtils.autoSize(view);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tvName;
        private ImageView tvEdit,tvTest;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.device_manage_name);
            tvTest = (ImageView) itemView.findViewById(R.id.btn_test);
            tvEdit = (ImageView) itemView.findViewById(R.id.device_manage_edit);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Both list and lis are inherited from MyBaseAdapter, since neither is declared here.
        final SuperMC mc = list.get(position);
        holder.tvName.setText(mc.getM_c_name());
        // The button's visibility follows the flag on every bind, so reused holders pick up the
        // current value.
        if (!showTestFlag){
            holder.tvTest.setVisibility(View.GONE);
        } else {
            holder.tvTest.setVisibility(View.VISIBLE);
        }
        holder.tvTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(testClickLis != null){
                    // The position comes from bind time, and the tap is dropped when no test
                    // callback was added.
                    testClickLis.testClick(position);
                }
            }
        });
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lis != null)
                {
                    lis.onItemClick(v,mc,position);
                }
            }
        });
    }
}
