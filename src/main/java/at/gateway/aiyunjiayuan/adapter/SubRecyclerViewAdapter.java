/*
 * Shows the child rows of one group, each with a checkbox that reflects the ChildItem's selected
 * flag, and hides the line under the last child. setData records which group the children belong
 * to. Each row click reports the holder, that group index and the child index to an optional
 * listener. The adapter only reads isSelected, so any change of selection has to be made by the
 * listener and followed by a refresh.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.ChildItem;

import java.util.ArrayList;
import java.util.List;

public class SubRecyclerViewAdapter extends RecyclerView.Adapter{

    private List<ChildItem> dts = new ArrayList<>();
    /**
     * Set by each setData call and read when a click happens, so clicks report the group of the
     * most recent setData.
     */
    int groupIndex;
    public ChildItemClickListener childItemClickListener;
    private Context context;


    public SubRecyclerViewAdapter(Context context) {
        this.context=context;
    }

    public void setData(int groupIndex,List<ChildItem> datas){
        this.groupIndex=groupIndex;
        // The list is stored by reference, not copied; getData returns that same list. A null list
        // is allowed and gives a count of 0.
        dts=datas;
        notifyDataSetChanged();

    }

    public List getData(){

        return dts;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.child_item, viewGroup,false);
        return new SubItemViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return dts == null ? 0 : dts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int subItemIndex) {
        ((SubItemViewHolder)holder).rl_child.setOnClickListener((view)->{
            if (childItemClickListener != null) {
                childItemClickListener.onChildItemClick(((SubItemViewHolder)holder), groupIndex, subItemIndex);
            }
        });
        ((SubItemViewHolder)holder).child_line.setVisibility(dts.size()-1==subItemIndex?View.GONE:View.VISIBLE);
        ((SubItemViewHolder)holder).tvSub.setText(dts.get(subItemIndex).getChildName());
        ((SubItemViewHolder)holder).cbSelect.setChecked(dts.get(subItemIndex).isSelected());

    }
    public class SubItemViewHolder extends RecyclerView.ViewHolder {
            public TextView tvSub;
            public RelativeLayout rl_child;
            public View child_line;
            public CheckBox cbSelect;
        public SubItemViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvSub= (TextView) itemView.findViewById(R.id.tv);
            rl_child= (RelativeLayout) itemView.findViewById(R.id.rl_child);
            child_line= itemView.findViewById(R.id.child_line);
            cbSelect= (CheckBox) itemView.findViewById(R.id.cb_select);
        }

    }
    public void setChildItemClickListener(ChildItemClickListener childItemClickListener) {
        this.childItemClickListener = childItemClickListener;
    }

    public interface ChildItemClickListener {
        void onChildItemClick(SubItemViewHolder childHolder,int groupIndex,int childIndex);
    }
}
