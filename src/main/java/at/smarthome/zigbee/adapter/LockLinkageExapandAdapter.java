/*
 * Binds a two-level RecyclerView of lock linkage groups (LockLinkageRecipe) and their entries
 * (LockLinkIngredient) through the base expandable adapter. It inflates and autosizes each row and
 * hands the view holders the current click listener along with the positions. Parent rows call
 * onParentLockClick and child rows call onChildLockClick.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ExpandableRecyclerAdapter;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.LockLinkIngredient;
import at.smarthome.zigbee.bean.LockLinkageRecipe;

import java.util.List;

public class LockLinkageExapandAdapter extends ExpandableRecyclerAdapter<LockLinkageRecipe, LockLinkIngredient, LockLinkageParentViewHolder, LockLinkageChildViewHolder> {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Read at bind time, so a listener set after rows are bound only reaches rows that are bound
	 * again. It may be null, in which case the holders ignore taps.
	 */
	private LockLinkageClickListener lockLinkageClickListener;

	public void setLockLinkageClickListener(LockLinkageClickListener l) {
		lockLinkageClickListener = l;
	}

	/**
	 * The parent list goes to the base adapter, which getParentList returns later.
	 */
	public LockLinkageExapandAdapter(@NonNull List<LockLinkageRecipe> parentList, Context context) {
		super(parentList);
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	@NonNull
	@Override
	public LockLinkageParentViewHolder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
		View view = inflater.inflate(R.layout.group_item_locklink_manage, parentViewGroup, false);
		AutoUtils.autoSize(view);
		return new LockLinkageParentViewHolder(view);
	}

	@NonNull
	@Override
	public LockLinkageChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
		View view = inflater.inflate(R.layout.item_locklinkage_childview, childViewGroup, false);
		AutoUtils.autoSize(view);
		return new LockLinkageChildViewHolder(view);
	}

	@Override
	public void onBindParentViewHolder(@NonNull LockLinkageParentViewHolder parentViewHolder, int parentPosition, @NonNull LockLinkageRecipe parent) {
		parentViewHolder.onBind(parent, lockLinkageClickListener, parentPosition);
	}

	@Override
	public void onBindChildViewHolder(@NonNull LockLinkageChildViewHolder childViewHolder, int parentPosition, int childPosition, @NonNull LockLinkIngredient child) {
		// The child is looked up again by its two positions in the parent list rather than taken
		// from the child parameter. It must be the same list the base adapter holds.
		LockLinkageRecipe mr = getParentList().get(parentPosition);
		LockLinkIngredient linkIngredient = mr.getChildList().get(childPosition);
		childViewHolder.onBind(linkIngredient, lockLinkageClickListener, parentPosition, childPosition);
	}

	/**
	 * In both callbacks, the view v lets the implementer tell which control was tapped, for
	 * example edit or delete on a child row.
	 */
	public interface LockLinkageClickListener {
		void onParentLockClick(View v, LockLinkageRecipe recipe, int parentPosition);

		void onChildLockClick(View v, LockLinkIngredient linkIngredient, int parentPosition, int childPosition);
	}
}
