/*
 * Expandable RecyclerView adapter for lock linkages. Parent rows are LockLinkageRecipe entries and
 * child rows are their LockLinkIngredient entries. It inflates and auto-sizes both row layouts and
 * passes each holder the one click listener along with the row's positions. The listener is handed
 * over at bind time, so rows see whichever listener was set when they were last bound.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ExpandableRecyclerAdapter;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.LockLinkIngredient;
import at.smarthome.shineiji.bean.LockLinkageRecipe;

import java.util.List;

public class LockLinkageExapandAdapter extends ExpandableRecyclerAdapter<LockLinkageRecipe,LockLinkIngredient,LockLinkageParentViewHolder,LockLinkageChildViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private LockLinkageClickListener lockLinkageClickListener;

    /**
     * The listener is captured by each holder during binding, so changing it affects only rows
     * bound afterwards.
     */
    public void setLockLinkageClickListener(LockLinkageClickListener lockLinkageClickListener) {
        this.lockLinkageClickListener = lockLinkageClickListener;
    }

    public LockLinkageExapandAdapter(@NonNull List<LockLinkageRecipe> parentList,Context context) {
        super(parentList);
        this.context = context;
        // The inflater is created once from the constructor context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public LockLinkageParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.group_shineiji_item_locklink_manage,parentViewGroup,false);
        // Each new row goes through AutoUtils.autoSize before the holder looks up its child views.
        AutoUtils.autoSize(view);
        return new LockLinkageParentViewHolder(view);
    }

    @NonNull
    @Override
    public LockLinkageChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_shineiji_locklinkage_childview,childViewGroup,false);
        AutoUtils.autoSize(view);
        return new LockLinkageChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(@NonNull LockLinkageParentViewHolder parentViewHolder, int parentPosition, @NonNull LockLinkageRecipe parent) {
        parentViewHolder.onBind(parent,lockLinkageClickListener,parentPosition)   ;
    }

    @Override
    public void onBindChildViewHolder(@NonNull LockLinkageChildViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull LockLinkIngredient child) {
        // The ingredient is read again from getParentList at the given positions instead of using
        // the child argument, so both positions must index the current parent list.
        LockLinkageRecipe mr = getParentList().get(parentPosition);
        LockLinkIngredient linkIngredient = mr.getChildList().get(childPosition);
        childViewHolder.onBind(linkIngredient , lockLinkageClickListener,parentPosition, childPosition);
    }

    /**
     * Each callback receives the tapped view and its positions, so a single handler can tell the
     * targets and rows apart.
     */
    public interface LockLinkageClickListener{//父item为添加，子item为编辑和删除
        void onParentLockClick(View v, LockLinkageRecipe lockLinkageRecipe, int parentPosition);
        void onChildLockClick(View v, LockLinkIngredient linkIngredient, int parentPosition, int childPosition);
    }

}
